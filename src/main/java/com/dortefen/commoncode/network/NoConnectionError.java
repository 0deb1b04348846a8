/*
 * Raised when no reply could be obtained; it wraps the underlying I/O failure when there is one.
 */
package com.dortefen.commoncode.network;

/**
 * 没有网络连接
 */
public class NoConnectionError extends VolleyError {

    public NoConnectionError() {
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
