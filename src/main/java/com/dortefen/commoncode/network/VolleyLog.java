/*
 * Forwards network-layer log messages to android.util.Log at error and info level.
 */
package com.dortefen.commoncode.network;

import android.util.Log;

/**
 * 网络层日志
 */
public class VolleyLog {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
