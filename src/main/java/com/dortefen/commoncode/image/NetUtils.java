/*
 * Classifies the device's active network through ConnectivityManager. getNetType returns the
 * access point or type name, and getNewNetType maps the mobile subtype to a generation label.
 * isWifi and isNetTypeWifiOr3G are yes/no checks built on the same lookup. Each public method
 * queries the system afresh, so nothing is kept between calls.
 */
package com.dortefen.commoncode.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型工具类
 */
public final class NetUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so callers see
        // null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 接入点名称：wifi 时为 "WIFI"，移动网络时为 apn（如 cmwap），无网络时为 null
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // This method checks isAvailable, while getNewNetType and isWifi require isConnected, so
        // the two kinds of answer can disagree while a network is still coming up.
        if (info == null || !info.isAvailable()) {
            return null;
        }
        // Mobile networks report the access point in the extra info; when it is absent, the type
        // name is returned instead.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            return info.getExtraInfo();
        }
        return info.getTypeName();
    }

    /**
     * 网络制式："wifi"、"2g"、"3g"、"4g"，无网络时为 "none"，不能判断时为 "unknown"
     */
    public static String getNewNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Subtypes that are not listed, including newer radio types, fall to "unknown", which
        // isNetTypeWifiOr3G treats as too slow.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "unknown";
        }
    }

    /**
     * True only for a connected Wi-Fi network; one that is still connecting gives false.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * wifi 或 3g 及以上的移动网络
     */
    public static boolean isNetTypeWifiOr3G(Context context) {
        String type = getNewNetType(context);
        // Relies on the exact labels from getNewNetType; "2g", "unknown" and "none" all give
        // false.
        return "wifi".equals(type) || "3g".equals(type) || "4g".equals(type);
    }
}
