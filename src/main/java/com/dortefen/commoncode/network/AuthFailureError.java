/*
 * Signals an authentication failure as a VolleyError that carries only a message.
 */
package com.dortefen.commoncode.network;

/**
 * 认证失败
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
