/*
 * Common contract of ImageLoader and NativeImageLoader: requests pair a path with a callback and
 * an int tag; clearQueue returns tags not yet handled.
 */
package com.draririo.vehiclecheck.commons.photo;

public interface ILoader {
    void getBitmap(String path, LoadedCallback callback, int tag);

    void getBitmap(String path, LoadedCallback callback, int tag,
                   int minSideLength);

    void getBitmap(String path, LoadedCallback callback, int tag,
                   boolean is_square);

    void stop();

    int[] clearQueue();
}
