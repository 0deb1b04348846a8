/*
 * Holds either a parsed result with an optional cache entry, or an error. It is built only through
 * the success and error factories, and isSuccess tells the two apart by checking for an error.
 */
package com.dortefen.commoncode.network;

import com.dortefen.commoncode.network.toolbox.DiskBasedCache;

/**
 * 解析后的应答：结果和缓存项，或者错误
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    /** 可缓存时的缓存项，不可缓存时为 null */
    public final DiskBasedCache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, DiskBasedCache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * A null cacheEntry means the result is returned to the caller but not written to the disk
     * cache.
     */
    public static <T> Response<T> success(T result, DiskBasedCache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * error must be non-null; with null, isSuccess would report success with a null result.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
