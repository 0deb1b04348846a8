/*
 * Null-safe string helpers built on TextUtils.isEmpty, which treats null and the empty string
 * alike.
 */
package com.draririo.vehiclecheck.util;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * null或空串时返回""
     */
    public static String nvl(String v) {
        return TextUtils.isEmpty(v) ? "" : v;
    }

    public static boolean isEmpty(String v) {
        return TextUtils.isEmpty(v);
    }
}
