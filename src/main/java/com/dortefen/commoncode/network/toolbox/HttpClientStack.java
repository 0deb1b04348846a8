/*
 * Builds an Apache HttpClient GET or POST from a Request and applies the merged headers and the
 * retry policy's current timeout. It can route the request through the system's HTTP proxy for the
 * URL, then executes it with the given client. Any method other than POST is sent as GET.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 基于 org.apache.http 的 HttpClient 的 HttpStack
 */
public class HttpClientStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    protected final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> headers,
                                       boolean useProxy) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest;
        if (request.getMethod() == Request.Method.POST) {
            HttpPost post = new HttpPost(request.getUrl());
            // The body and its content type are attached only when the request has form
            // parameters; otherwise the POST is sent empty.
            byte[] body = request.getBody();
            if (body != null) {
                post.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                post.setEntity(new ByteArrayEntity(body));
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // setHeader replaces any header of the same name, so a Content-Type in the headers map
            // overrides the one added above.
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        HttpParams params = httpRequest.getParams();
        // The timeout is read on each attempt. After a retry has grown the policy's timeout, the
        // next call uses the longer value for both connecting and reading.
        int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        if (useProxy) {
            // 代理开着时用系统为该地址选的 HTTP 代理
            List<Proxy> proxies = ProxySelector.getDefault().select(URI.create(request.getUrl()));
            for (Proxy proxy : proxies) {
                if (proxy.type() == Proxy.Type.HTTP) {
                    InetSocketAddress address = (InetSocketAddress) proxy.address();
                    params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                            new HttpHost(address.getHostName(), address.getPort()));
                    break;
                }
            }
        }
        // Non-2xx statuses return normally here; BasicNetwork decides they are errors.
        return mClient.execute(httpRequest);
    }
}
