/*
 * Describes one request: its URL, GET or POST, a caching flag and a retry policy. Subclasses
 * supply headers and form parameters and turn the raw reply into a typed result. RequestDispather
 * calls parseNetworkResponse, and the HTTP stacks read getMethod, getUrl, getBody and the policy's
 * current timeout.
 */
package com.dortefen.commoncode.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 一次网络请求：地址、方法、参数、头、重试策略，以及把应答解析成 T 的方法
 */
public abstract class Request<T> {

    /**
     * 请求方法
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private boolean mShouldCache = true;
    /**
     * Each request gets its own policy, so retry counts and grown timeouts are per request. A
     * policy passed to setRetryPolicy is changed in place by retries.
     */
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy();

    /**
     * 请求同步执行，错误以 VolleyError 抛给调用者，所以 listener 不会被调用
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Subclasses override this to supply POST form fields; null or an empty map means no body is
     * sent.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * POST 的内容：参数按表单编码（name=value&...），没有参数时为 null
     */
    public byte[] getBody() throws AuthFailureError {
        // For params {a=1, b=x y} the body is a=1&b=x+y, with the entries in the map's iteration
        // order.
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                encoded.append('=');
                // Keys and values must be non-null, because URLEncoder.encode fails on null.
                encoded.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset every Java runtime must support, so this branch is not
            // expected to run.
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, e);
        }
    }

    /**
     * 把服务器的原始应答解析成结果
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * RequestDispather does not call this; it returns results directly to its caller.
     */
    protected abstract void deliverResponse(T response);
}
