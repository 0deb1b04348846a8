/*
 * Turns an HttpStack reply into a NetworkResponse. It merges the common and per-request headers,
 * sends the request, reads headers and body into memory, and treats any status outside 200–299 as
 * a VolleyError. After a timeout, the request's retry policy grows the timeout and the loop sends
 * again, until the policy throws. A malformed URL or any other I/O failure ends the call at once.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Network;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 用 HttpStack 执行请求：带上公共 header 和请求的 header，超时按重试策略重试，非 2xx 状态作为错误
 */
public class BasicNetwork implements Network {

    protected final HttpStack mHttpStack;
    private final ICommonHeader mCommonHeader;

    public BasicNetwork(HttpStack httpStack, ICommonHeader commonHeader) {
        mHttpStack = httpStack;
        mCommonHeader = commonHeader;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, boolean useProxy) throws VolleyError {
        // Each pass is one attempt. The loop ends only by returning or by throwing; a timeout
        // catch falls through to the next pass when retry does not throw.
        while (true) {
            HttpResponse httpResponse = null;
            try {
                // 请求自己的 header 覆盖同名的公共 header；没有值的 header 不发送
                Map<String, String> headers = new HashMap<String, String>();
                if (mCommonHeader != null) {
                    headers.putAll(mCommonHeader.get());
                }
                headers.putAll(request.getHeaders());
                // values() is a live view of the map, so removing null values deletes those
                // headers from the map itself.
                headers.values().removeAll(Collections.singleton(null));

                httpResponse = mHttpStack.performRequest(request, headers, useProxy);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                Map<String, String> responseHeaders = convertHeaders(httpResponse.getAllHeaders());
                byte[] data = entityToBytes(httpResponse.getEntity());
                NetworkResponse networkResponse = new NetworkResponse(statusCode, data, responseHeaders);
                if (statusCode < 200 || statusCode > 299) {
                    // VolleyError is not an IOException, so it passes the catch blocks below
                    // unchanged. Statuses such as 304 or 404 also end up here, and the kept reply
                    // lets callers inspect the status and body.
                    throw new VolleyError(networkResponse);
                }
                return networkResponse;
            } catch (SocketTimeoutException e) {
                // retry either lets the loop try again with a longer timeout or throws this error
                // once the retries are used up.
                request.getRetryPolicy().retry(new VolleyError(e));
            } catch (ConnectTimeoutException e) {
                request.getRetryPolicy().retry(new VolleyError(e));
            } catch (MalformedURLException e) {
                // MalformedURLException is an IOException, so it must be caught before the general
                // IOException handler to stay a plain VolleyError rather than a NoConnectionError.
                throw new VolleyError(e);
            } catch (IOException e) {
                // 没有拿到应答：连不上服务器
                throw new NoConnectionError(e);
            }
        }
    }

    /**
     * Reads the whole body into memory through a 4 KB buffer. A missing entity gives an empty
     * array rather than null, and the stream is closed even if reading fails.
     */
    private static byte[] entityToBytes(HttpEntity entity) throws IOException {
        if (entity == null) {
            return new byte[0];
        }
        InputStream in = entity.getContent();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * header 名不分大小写（服务器可能写成 Content-encoding）
     */
    private static Map<String, String> convertHeaders(Header[] headers) {
        // When a header name repeats, the later value replaces the earlier one.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }
}
