/*
 * Reads reply headers for two purposes: the charset named in Content-Type, and a disk cache entry
 * whose expiry comes from Cache-Control max-age or from Expires minus Date. Header names are
 * matched by the map's own lookup, so they are case-insensitive only when the map is, as with the
 * maps BasicNetwork and DiskBasedCache build.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.NetworkResponse;

import java.util.Date;
import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * 解析应答的 header：字符集和缓存时间
 */
public class HttpHeaderParser {

    /**
     * Content-Type 里的 charset，没有时为 defaultCharset
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // For "text/html; charset=GBK" the second segment trims to charset=GBK and "GBK" is
            // returned. Starting at index 1 skips the media type.
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /**
     * 按 Cache-Control（no-cache、no-store、max-age）和 Expires 得出缓存项；不可缓存时为 null
     */
    public static DiskBasedCache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = parseDateAsEpoch(headers.get("Date"));
        long serverExpires = parseDateAsEpoch(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            for (String token : headerValue.split(",")) {
                token = token.trim();
                // no-cache or no-store anywhere in the list means no entry at all, even if a
                // max-age token came before it.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed max-age is ignored and leaves the earlier value. If max-age
                        // appears more than once, the last valid one wins.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        long ttl = 0;
        // Cache-Control takes precedence over Expires. With Cache-Control present but no max-age,
        // ttl is now, so the entry expires as soon as the clock moves on.
        if (hasCacheControl) {
            ttl = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Date 10:00:00 with Expires 10:05:00 gives 300000 ms. This span is added to the local
            // clock, so a difference between the server's clock and the device's does not shift
            // the expiry.
            ttl = now + (serverExpires - serverDate);
        }

        DiskBasedCache.Entry entry = new DiskBasedCache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = serverDate;
        entry.ttl = ttl;
        // The entry shares the reply's data array and header map rather than copying them.
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            // A missing or unparseable date becomes 0, which the Expires branch above treats as
            // having no date.
            return 0;
        }
        try {
            Date date = DateUtils.parseDate(dateStr);
            return date.getTime();
        } catch (DateParseException e) {
            return 0;
        }
    }
}
