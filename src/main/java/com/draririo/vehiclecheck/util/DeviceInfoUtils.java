/*
 * Reads device facts through Android system services and /proc: the telephony device ID, the Wi-Fi
 * MAC address, the screen size in pixels from the resources' display metrics, and a CPU name
 * parsed from /proc/cpuinfo. Every method is static and keeps no state.
 */
package com.draririo.vehiclecheck.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public final class DeviceInfoUtils {

    /**
     * 设备号（需要读取手机状态的权限）
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    /**
     * 屏幕分辨率，如 "720*1280"
     */
    public static String getDisplay(Context context) {
        // Width comes first and height second, each from the current display metrics, so the two
        // can swap when the device rotates.
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    /**
     * /proc/cpuinfo 里的 Hardware（没有时为 model name），读不到时为 null
     */
    public static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            String modelName = null;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps later colons inside the value, e.g. "Hardware\t: abc:1"
                // gives ["Hardware\t", "abc:1"], and the trim below removes the tab from the key.
                String[] pair = line.split(":\\s*", 2);
                // Hardware wins as soon as it is found; only the first model name line is kept, as
                // a fallback for a file with no Hardware line.
                if (pair.length == 2 && pair[0].trim().equals("Hardware")) {
                    return pair[1];
                } else if (pair.length == 2 && modelName == null && pair[0].trim().equals("model name")) {
                    modelName = pair[1];
                }
            }
            // The end was reached with no Hardware line, so this is the first model name, or null
            // when neither key appeared.
            return modelName;
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    // A failure while closing is ignored because the result is already chosen.
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
