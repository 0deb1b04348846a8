/*
 * Tests NetWorkApi end to end against a local HttpServer on a free port. One handler answers each
 * path in its own way, so a single fixture covers GET, POST through two HTTP stacks, gzip, server
 * errors, unparsable bodies, caching, timeouts and the offline case. The handler counts hits and
 * keeps the last exchange and request body, and each test asserts on these once the blocking
 * api.request call returns. Response values join the path and the hit number, so "/cached1" tells
 * a first network answer from a later one.
 */
package com.dortefen.commoncode.network.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.VolleyError;
import com.draririo.vehiclecheck.network.CommonHeader;
import com.draririo.vehiclecheck.util.SharePersistentUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetWorkApiTest {

    /**
     * Turns each response body into a JSONObject; a non-JSON body makes the constructor throw
     * JSONException, which the /bad case expects as the cause of a VolleyError.
     */
    private static final IAbsJsonParser<JSONObject> PARSER = new IAbsJsonParser<JSONObject>() {
        @Override
        public JSONObject parse(String str) throws JSONException {
            return new JSONObject(str);
        }
    };

    /**
     * JUnit makes a new instance for each test method, so the count starts at zero in every test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Exchanges run on pool threads, not the test thread; the volatile fields below carry what the
     * handler saw back to the assertions.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private String base;
    /**
     * Written by a server thread and read by the test thread after request returns, hence
     * volatile.
     */
    private volatile HttpExchange last;
    private volatile String lastBody;
    private Context context;
    private NetWorkApi api;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        // Shared by all tests with the default stack; the POST test builds a second instance over
        // HttpClientStack.
        api = new NetWorkApi(context, new CommonHeader(context));
    }

    @After
    public void tearDown() {
        // Stops with no grace delay; shutdownNow interrupts a handler still sleeping on /slow,
        // whose catch then returns without answering.
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Answers {"v":"<path><hit>"} with 200 unless the path picks a special case; for example, the
     * first request to /echo gets {"v":"/echo1"}.
     */
    private void handle(HttpExchange ex) throws IOException {
        int hit = hits.incrementAndGet();
        lastBody = read(ex.getRequestBody());
        last = ex;
        String path = ex.getRequestURI().getPath();
        byte[] body = ("{\"v\":\"" + path + hit + "\"}").getBytes(StandardCharsets.UTF_8);
        int status = 200;
        if (path.equals("/gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            // The gzip case replaces the whole body with fixed compressed JSON, so its value
            // carries no hit number.
            gzip.write("{\"v\":\"压缩\"}".getBytes(StandardCharsets.UTF_8));
            gzip.close();
            body = zipped.toByteArray();
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        } else if (path.equals("/error")) {
            status = 500;
        } else if (path.equals("/bad")) {
            body = "<html>".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/cached")) {
            ex.getResponseHeaders().add("Cache-Control", "max-age=60");
        } else if (path.equals("/slow") && hit == 1) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Every branch leaves a non-empty body, so a fixed Content-Length is always sent.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Reads to end of stream in 1 KB chunks and decodes as UTF-8; a GET with no body yields "".
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Holds one value with a non-ASCII character and a space, so the tests can check the encoding:
     * "张" becomes %E5%BC%A0 and the space becomes +.
     */
    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "张 san");
        return params;
    }

    /**
     * No method is given here; the first test asserts that such a request goes out as GET.
     */
    private JsonRequest<JSONObject> get(String path) {
        return new JsonRequest<>(base + path, params(), PARSER);
    }

    @Test
    public void getSendsParamsInUrlWithCommonAndRequestHeaders() throws Exception {
        JsonRequest<JSONObject> request = get("/echo");
        request.addHeader("token", "t1");
        JSONObject result = api.request(request);

        // This is the first hit of the test, so the value is "/echo1".
        assertEquals("/echo1", result.getString("v"));
        assertEquals("GET", last.getRequestMethod());
        assertEquals("name=%E5%BC%A0+san", last.getRequestURI().getRawQuery());
        assertEquals("t1", last.getRequestHeaders().getFirst("token"));
        // The platform and id58 headers come from CommonHeader, not from the request itself.
        assertEquals("android", last.getRequestHeaders().getFirst("platform"));
        // After the request, the id58 header must equal the non-empty value stored under
        // cookie_id_58.
        String id58 = SharePersistentUtils.getString(context, "cookie_id_58");
        assertFalse(id58.isEmpty());
        assertEquals(id58, last.getRequestHeaders().getFirst("id58"));
    }

    @Test
    public void postSendsFormBodyThroughBothStacks() throws Exception {
        // The -1 and "volley2" arguments are passed as they stand; the loop then runs the same
        // POST checks on both instances.
        NetWorkApi clientApi = new NetWorkApi(context, new HttpClientStack(new DefaultHttpClient()),
                -1, new CommonHeader(context), "volley2");
        for (NetWorkApi each : new NetWorkApi[]{api, clientApi}) {
            each.request(new JsonRequest<>(Request.Method.POST, base + "/post", params(), PARSER));
            assertEquals("POST", last.getRequestMethod());
            // With POST the parameters travel in the body, so the URI has no query string at all.
            assertEquals(null, last.getRequestURI().getRawQuery());
            assertEquals("name=%E5%BC%A0+san", lastBody);
            assertEquals("application/x-www-form-urlencoded", last.getRequestHeaders().getFirst("Content-Type"));
            assertEquals("android", last.getRequestHeaders().getFirst("platform"));
        }
    }

    @Test
    public void gzipBodyIsUnpacked() throws Exception {
        // The server sends Content-Encoding gzip, so getting the plain text back shows the api
        // unpacked the body before parsing.
        JSONObject result = api.request(get("/gzip"));
        assertEquals("压缩", result.getString("v"));
    }

    @Test
    public void serverErrorAndUnparsableBodyEndInVolleyError() {
        try {
            api.request(get("/error"));
            fail();
        } catch (VolleyError e) {
            // A 500 status ends in a VolleyError whose networkResponse holds that status.
            assertEquals(500, e.networkResponse.statusCode);
        }
        try {
            api.request(get("/bad"));
            fail();
        } catch (VolleyError e) {
            // A 200 response with a non-JSON body also ends in VolleyError, wrapping the parser's
            // JSONException.
            assertTrue(e.getCause() instanceof JSONException);
        }
    }

    @Test
    public void cachedRequestIsAnsweredFromCacheTheSecondTime() throws Exception {
        // The true argument asks for the cached answer; with max-age=60 the second call is
        // answered without a hit, so both give "/cached1" and hits stays 1.
        assertEquals("/cached1", api.request(get("/cached"), true).getString("v"));
        assertEquals("/cached1", api.request(get("/cached"), true).getString("v"));
        assertEquals(1, hits.get());
        // 不用缓存时仍走网络
        assertEquals("/cached2", api.request(get("/cached")).getString("v"));
    }

    @Test
    public void timeoutIsRetriedPerRetryPolicy() throws Exception {
        // Passes a 500 ms timeout, false and 1 retry; the first attempt times out on the 1.5 s
        // sleep and the retry is answered as hit 2.
        JSONObject result = api.request(get("/slow"), 500, false, 1);
        assertEquals("/slow2", result.getString("v"));
    }

    @Test
    public void offlineRequestIsRefusedWithNoConnectionError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, broadcasts the connectivity change and idles the main looper
        // so the broadcast is delivered before the request.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        try {
            api.request(get("/echo"));
            fail();
        } catch (NoConnectionError e) {
            // Zero hits shows the request was refused before any connection was made.
            assertEquals(0, hits.get());
        }
    }
}
