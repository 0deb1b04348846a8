/*
 * Decodes images one at a time on a single background thread. Requests from the boolean getBitmap
 * overload join a list that also serves as lock and wait monitor; the worker takes them oldest
 * first, resolves each path as a Uri through ImageLoaderUtils, requests the resource when absent
 * and decodes it with PicUtils using the constructor's size limits and square flag. The callback
 * runs on the worker thread with the bitmap, or null when the resource is still unavailable.
 */
package com.draririo.vehiclecheck.commons.photo;

import android.graphics.Bitmap;
import android.net.Uri;

import com.draririo.vehiclecheck.util.ImageLoaderUtils;
import com.dortefen.commoncode.image.PicUtils;

import java.util.ArrayList;

public class ImageLoader implements ILoader {

    private static final String TAG = "ImageLoader";

    private Thread mDecodeThread;
    /**
     * Pending requests, oldest first; every read or change happens while holding this list's
     * monitor.
     */
    private final ArrayList<WorkItem> mQueue = new ArrayList<>();
    /**
     * Set by stop under the queue lock; once true, getBitmap returns before queuing and the worker
     * exits at its next check.
     */
    private boolean mDone;

    private final boolean SQUARE_IMAGE;
    private final int MINSIDELENGTH;
    private final int MAXNUMOFPIXELS;

    /**
     * @param square_image        是否正方形
     * @param minSideLength       the length of at least one side of the returned bitmap.
     *                            Or -1 if no minimum is required.
     * @param maxNumOfPixels      the maximum number of pixels that the image may cover.
     *                            Or -1 if there is no maximum.
     */
    public ImageLoader(boolean square_image, int minSideLength,
                       int maxNumOfPixels) {
        SQUARE_IMAGE = square_image;
        MINSIDELENGTH = minSideLength;
        MAXNUMOFPIXELS = maxNumOfPixels;
        start();
    }

    @Override
    public void getBitmap(String path, LoadedCallback callback, int tag) {
    }

    @Override
    public void getBitmap(String path, LoadedCallback callback, int tag,
                          int minSideLength) {

    }

    @Override
    public void getBitmap(String path, LoadedCallback callback, int tag,
                          boolean is_square) {

        // This check precedes start, the only place that clears mDone, so a stopped loader never
        // starts a new worker.
        if (mDone)
            return;

        if (mDecodeThread == null)
            start();

        synchronized (mQueue) {
            WorkItem w = new WorkItem(path, callback, tag, is_square);
            mQueue.add(w);
            mQueue.notifyAll();
        }

    }

    /**
     * if the request has already been processed, it won't be found.
     *
     * @return false if the request is not found.
     */
    public boolean cancel(String path) {
        // Removes only the first queued request with this path, so a path queued twice keeps its
        // later entry.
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
     * Callers must hold the queue lock; path must be non-null, as path.equals is called on it.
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
        // Tags come back in queue order, e.g. queued tags 4 and 7 give [4, 7], or an empty array
        // when nothing waits; an item the worker has already taken is not included.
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
        // mDone is set and waiters woken under the lock before the interrupt, so a worker in wait,
        // whose InterruptedException clears the interrupt status, still exits at the mDone check.
        synchronized (mQueue) {
            mDone = true;
            mQueue.notifyAll();
        }

        if (mDecodeThread != null) {
            try {
                mDecodeThread.interrupt();
                mDecodeThread = null;
            } catch (Exception ex) {
            }
        }
    }

    private static class WorkItem {
        String mImagePath;
        LoadedCallback mOnLoadedRunnable;
        int mTag;
        boolean mIsSquare;

        WorkItem(String imagePath, LoadedCallback onLoadedRunnable, int tag, boolean isSquare) {
            mImagePath = imagePath;
            mOnLoadedRunnable = onLoadedRunnable;
            mTag = tag;
            mIsSquare = isSquare;
        }
    }

    private class WorkerThread implements Runnable {

        @Override
        public void run() {
            ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();

            WorkItem workItem;
            Bitmap bitmap = null;

            while (true) {
                synchronized (mQueue) {
                    if (mDone)
                        break;

                    // An interrupt during wait is swallowed; continue loops back to the mDone
                    // check.
                    if (mQueue.isEmpty()) {
                        try {
                            mQueue.wait();
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    } else {
                        workItem = mQueue.remove(0);
                    }
                }

                Uri imageUri = Uri.parse(workItem.mImagePath);

                // exists is asked again after the request, so if the resource is still missing the
                // callback gets null.
                if (!imageLoaderUtils.exists(imageUri)) {

                    imageLoaderUtils.requestResources(imageUri);
                }

                if (workItem != null && workItem.mOnLoadedRunnable != null) {
                    bitmap = null;
                    if (imageLoaderUtils.exists(imageUri)) {
                        String imagePath = imageLoaderUtils.getRealPath(imageUri);
                        // An interrupt seen before decoding ends the worker without a callback for
                        // this item.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }

                        if (SQUARE_IMAGE) {
                            bitmap = PicUtils.makeRectangleBitmap(
                                    imagePath, MINSIDELENGTH, MAXNUMOFPIXELS);
                        } else {
                            bitmap = PicUtils.makeNormalBitmap(imagePath,
                                    MINSIDELENGTH, MAXNUMOFPIXELS);
                        }

                    }

                    // After an interrupt the fresh bitmap is recycled and the loop ends, so the
                    // callback is not handed a recycled bitmap.
                    if (Thread.currentThread().isInterrupted()) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        break;
                    }

                    workItem.mOnLoadedRunnable.run(bitmap);
                }

            }

        }

    }

}
