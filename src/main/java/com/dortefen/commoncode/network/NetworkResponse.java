/*
 * Holds the status code, body bytes and headers of one HTTP reply in final fields.
 */
package com.dortefen.commoncode.network;

import java.util.Collections;
import java.util.Map;

/**
 * 服务器的原始应答
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        // Null headers become an empty map, so header lookups never start from null.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
