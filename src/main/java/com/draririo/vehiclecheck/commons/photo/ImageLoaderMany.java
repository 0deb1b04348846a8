/*
 * Decodes each requested image as its own task on a cached thread pool, so requests run
 * concurrently and finish in no set order. A task resolves the path through ImageLoaderUtils
 * unless the loader was built for native images, decodes with PicUtils using the constructor's
 * limits and shape flag, and hands the original path and the bitmap to the callback on the pool
 * thread. After stop, the next getBitmap builds a new pool.
 */
package com.draririo.vehiclecheck.commons.photo;

import android.graphics.Bitmap;
import android.net.Uri;

import com.draririo.vehiclecheck.util.ImageLoaderUtils;
import com.dortefen.commoncode.image.PicUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderMany {

    private static final String TAG = "ImageLoaderMany";

    private ExecutorService mExecutor;

    private final boolean IS_NATIVE_IMAGE;
    private final boolean SQUARE_IMAGE;
    private final int MINSIDELENGTH;
    private final int MAXNUMOFPIXELS;

    /**
     * @param square_image  是否正方形
     * @param minSideLength
     *            the length of at least one side of the returned bitmap. Or -1 if no minimum is required.
     * @param maxNumOfPixels
     *            the maximum number of pixels that the image may cover. Or -1 if there is no maximum.
     */
    public ImageLoaderMany(boolean square_image,
                           int minSideLength, int maxNumOfPixels) {
        // Defaults to non-native, so every path goes through ImageLoaderUtils.
        this(false, square_image, minSideLength, maxNumOfPixels);
    }

    public ImageLoaderMany(boolean is_native, boolean square_image,
                           int minSideLength, int maxNumOfPixels) {

        IS_NATIVE_IMAGE = is_native;
        SQUARE_IMAGE = square_image;
        MINSIDELENGTH = minSideLength;
        MAXNUMOFPIXELS = maxNumOfPixels;
        start();
    }

    /**
     * Unlike the package-level LoadedCallback, this one also receives the requested path, which
     * tells concurrent results apart.
     */
    public interface LoadedCallback {
        /**
         * @param imagePath the requested image path.
         * @param bitmap    would be null if the load failed.
         */
        void run(String imagePath, Bitmap bitmap);
    }

    public void getBitmap(String path, LoadedCallback callback, int tag) {
        if (mExecutor == null) {
            start();
        }

        WorkItem w = new WorkItem(path, callback, tag);
        WorkerFetcher fetcher = new WorkerFetcher(w);
        mExecutor.execute(fetcher);
    }

    private void start() {
        if (mExecutor == null)
            mExecutor = Executors.newCachedThreadPool();
    }

    public void stop() {
        if (mExecutor != null) {
            // shutdownNow interrupts tasks in progress; those reaching the isInterrupted check
            // then recycle their bitmap and skip the callback.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    private static class WorkItem {
        String mImagePath;
        LoadedCallback mOnLoadedRunnable;
        int mTag;

        WorkItem(String imagePath, LoadedCallback onLoadedRunnable, int tag) {
            mImagePath = imagePath;
            mOnLoadedRunnable = onLoadedRunnable;
            mTag = tag;
        }
    }


    private class WorkerFetcher implements Runnable {

        private final WorkItem workItem;

        public WorkerFetcher(WorkItem workItem) {
            this.workItem = workItem;
        }

        @Override
        public void run() {

            ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();

            if (workItem != null && workItem.mOnLoadedRunnable != null) {
                String path;
                if (IS_NATIVE_IMAGE) {
                    //如果是系统图片不要解析了
                    path = workItem.mImagePath;
                } else {
                    // A missing resource is requested once, and decoding is still tried on the
                    // resolved path even if it stays absent.
                    Uri imageUri = Uri.parse(workItem.mImagePath);
                    if (!imageLoaderUtils.exists(imageUri)) {
                        imageLoaderUtils.requestResources(imageUri);
                    }
                    path = imageLoaderUtils.getRealPath(imageUri);
                }

                Bitmap bitmap = null;

                // Any decode exception is swallowed and leaves bitmap null, which the callback
                // receives as a failed load.
                try {
                    if (SQUARE_IMAGE) {
                        bitmap = PicUtils.makeRectangleBitmap(path, MINSIDELENGTH, MAXNUMOFPIXELS);
                    } else {
                        bitmap = PicUtils.makeNormalBitmap(path, MINSIDELENGTH, MAXNUMOFPIXELS);
                    }
                } catch (Exception e) {
                }

                // Checked after decoding, so an interrupt that arrives mid-decode still discards
                // the result rather than delivering it.
                if (Thread.currentThread().isInterrupted()) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                workItem.mOnLoadedRunnable.run(workItem.mImagePath, bitmap);
            }
        }

    }
}
