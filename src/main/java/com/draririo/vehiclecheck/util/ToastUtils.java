/*
 * Shows a short-duration toast from either a string or a string resource id. Each overload builds
 * the toast, sets its text and duration, then shows it.
 */
package com.draririo.vehiclecheck.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示短时Toast的工具类
 */
public final class ToastUtils {

    /**
     * 显示默认Toast
     *
     * @param context context
     * @param msg 显示的文字
     */
    public static void showToast(Context context, String msg) {

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Text and duration are set from the same arguments passed to makeText, so the shown toast
        // matches them.
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示默认Toast
     *
     * @param context context
     * @param resId 文字对应resID
     */
    public static void showToast(Context context, int resId) {

        // The id is resolved as a string resource through the given context.
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
