/*
 * Base checked exception for request failures. networkResponse is set only by the NetworkResponse
 * constructor, which BasicNetwork uses for non-2xx replies.
 */
package com.dortefen.commoncode.network;

/**
 * 网络请求出错
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
