/*
 * Decodes image paths directly, one at a time on a single background thread, with no resource
 * lookup. Requests from the int getBitmap overloads join a list that also serves as lock and wait
 * monitor; the worker takes them oldest first, decodes each with PicUtils.makeNormalBitmap using
 * the request's minimum side length and a fixed cap of 307200 pixels, and runs the callback on the
 * worker thread. stop waits for the worker to exit.
 */
package com.draririo.vehiclecheck.commons.photo;

import android.graphics.Bitmap;

import com.dortefen.commoncode.image.PicUtils;

import java.util.ArrayList;

public class NativeImageLoader implements ILoader {

    private static final String TAG = "NativeImageLoader";

    private Thread mDecodeThread;
    private final ArrayList<WorkItem> mQueue = new ArrayList<>();
    private boolean mDone;

    public NativeImageLoader() {
        start();
    }

    @Override
    public void getBitmap(String path, LoadedCallback callback, int tag) {
        getBitmap(path, callback, tag, -1);
    }

    @Override
    public void getBitmap(String path, LoadedCallback callback, int tag,
                          int minSideLength) {
        // No mDone check here: after stop, the next request starts a fresh worker, which also
        // picks up items the old worker left queued.
        if (mDecodeThread == null)
            start();

        synchronized (mQueue) {
            WorkItem w = new WorkItem(path, callback, tag, minSideLength);
            mQueue.add(w);
            mQueue.notifyAll();
        }
    }

    @Override
    public void getBitmap(String path, LoadedCallback callback, int tag,
                          boolean is_square) {

    }

    /**
     * if the request has already been processed, it won't be found.
     *
     * @return false if the request is not found.
     */
    public boolean cancel(String path) {
        // Removes only the first queued entry with this path.
        synchronized (mQueue) {
            int k = findItem(path);
            if (k >= 0) {
                mQueue.remove(k);
                return true;
            }
        }
        return false;
    }

    /**
     * Callers must hold the queue lock; path must be non-null.
     */
    private int findItem(String path) {
        for (int i = 0, n = mQueue.size(); i < n; i++) {
            WorkItem item = mQueue.get(i);
            if (path.equals(item.mImagePath))
                return i;
        }
        return -1;
    }

    /**
     * @return tags of unprocessed items
     */
    @Override
    public int[] clearQueue() {
        // Tags come back in queue order, e.g. queued tags 2, 5 and 9 give [2, 5, 9]; an empty
        // queue gives an empty array.
        synchronized (mQueue) {
            int n = mQueue.size();
            int r[] = new int[n];
            for (int i = 0; i < n; i++) {
                r[i] = mQueue.get(i).mTag;
            }
            mQueue.clear();
            return r;
        }
    }

    private void start() {
        if (mDecodeThread == null) {
            mDone = false;
            Thread t = new Thread(new WorkerThread());
            t.setName("image-loader");
            mDecodeThread = t;
            t.start();
        }
    }

    @Override
    public void stop() {
        synchronized (mQueue) {
            mDone = true;
            mQueue.notifyAll();
        }
        // join blocks the caller until the worker finishes any decode and callback under way and
        // leaves its loop; only then is the thread reference cleared.
        if (mDecodeThread != null) {
            try {
                mDecodeThread.join();
                mDecodeThread = null;
            } catch (InterruptedException e) {
            }
        }
    }

    private static class WorkItem {
        String mImagePath;
        LoadedCallback mOnLoadedRunnable;
        int mTag;
        int mMinSideLength;

        WorkItem(String imagePath, LoadedCallback onLoadedRunnable, int tag,
                 int minSideLength) {
            mImagePath = imagePath;
            mOnLoadedRunnable = onLoadedRunnable;
            mTag = tag;
            mMinSideLength = minSideLength;
        }
    }

    private class WorkerThread implements Runnable {

        @Override
        public void run() {
            while (true) {
                WorkItem workItem;
                synchronized (mQueue) {
                    // Items still queued when mDone is seen stay in the list.
                    if (mDone)
                        break;

                    if (mQueue.isEmpty()) {
                        try {
                            mQueue.wait();
                        } catch (InterruptedException e) {
                        }
                        continue;
                    } else {
                        workItem = mQueue.remove(0);
                    }
                }

                if (workItem != null && workItem.mOnLoadedRunnable != null) {
                    Bitmap bitmap = null;
                    // A decode exception leaves bitmap null, and the callback still runs with it.
                    try {
                        bitmap = PicUtils.makeNormalBitmap(
                                workItem.mImagePath, workItem.mMinSideLength, 307200);
                    } catch (Exception ex) {
                    }

                    workItem.mOnLoadedRunnable.run(bitmap);
                }
            }
        }
    }
}
