/*
 * Joins a base address and a path with exactly one slash between them.
 */
package com.draririo.vehiclecheck.util;

/**
 * 请求地址工具类
 */
public final class UrlUtils {

    /**
     * 服务地址 base 后接接口路径 path，两者之间只留一个 "/"
     */
    public static String newUrl(String base, String path) {
        // For example, "h/" + "/a" gives "h/a".
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        // For example, "h" + "a" gives "h/a".
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
