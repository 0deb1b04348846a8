/*
 * Sends a Request over HttpURLConnection and wraps the result in an Apache BasicHttpResponse, so
 * BasicNetwork reads status, headers and body the same way as with HttpClientStack. Timeouts and
 * headers are set before the body is written, because writing the body opens the connection. The
 * returned entity holds the connection's live stream, which the caller reads and closes.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于 HttpURLConnection 的 HttpStack
 */
public class HurlStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> headers,
                                       boolean useProxy) throws IOException, AuthFailureError {
        // new URL throws MalformedURLException for a bad address, which BasicNetwork reports as a
        // plain VolleyError rather than a connection error.
        URL url = new URL(request.getUrl());
        // 代理开着时由系统决定代理，否则直连
        HttpURLConnection connection = (HttpURLConnection) (useProxy ? url.openConnection()
                : url.openConnection(Proxy.NO_PROXY));
        int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // Turns off the platform's HTTP response cache for this connection.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Headers must be set before the body is written or the response code is read, since
        // either step connects, and setRequestProperty then fails.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // addRequestProperty appends, so a Content-Type already in the headers map is sent
                // alongside this one rather than replaced.
                connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(body);
                out.close();
            }
        } else {
            connection.setRequestMethod("GET");
        }

        int responseCode = connection.getResponseCode();
        // -1 means the reply was not valid HTTP. Raising IOException makes BasicNetwork report it
        // as NoConnectionError.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in;
        // For error statuses such as 404, getInputStream throws, so the error stream supplies the
        // body. BasicNetwork then turns the status into a VolleyError that carries this body.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        // With no stream the response has no entity, and BasicNetwork's entityToBytes returns an
        // empty body.
        if (in != null) {
            entity.setContent(in);
            // getContentLength returns -1 when the server sent no length.
            entity.setContentLength(connection.getContentLength());
            response.setEntity(entity);
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line, which is already in the BasicStatusLine. For a
            // repeated header, only the first value is kept.
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }
}
