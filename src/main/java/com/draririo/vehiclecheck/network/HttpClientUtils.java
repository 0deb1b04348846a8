/*
 * Builds a pooled Apache HTTP client and stamps device and location headers onto single requests.
 * createHttpClient feeds a timeout in seconds (45 by default) into createHttpParams, registers
 * plain and TLS socket factories, and wraps a thread-safe connection manager in
 * CustomDefaultHttpClient. setCommonHeader does not depend on the client and reads its values
 * fresh on each call. The exception is the phone number, which getPhoneNumber caches in a static
 * field.
 */
package com.draririo.vehiclecheck.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.util.DeviceInfoUtils;
import com.draririo.vehiclecheck.util.SharePersistentUtils;
import com.dortefen.commoncode.image.NetUtils;

import java.net.URLEncoder;

import org.apache.http.HttpRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {
    private static final String TAG = "HttpClientUtils";
    // 默认超时时间（秒）
    private static final int DEFAULT_TIMEOUT = 45;
    private static String PHONE_NUMBER = null;

    public static final CustomHttpClient createHttpClient() {
        return createHttpClient(DEFAULT_TIMEOUT);
    }

    public static final CustomHttpClient createHttpClient(int timeout) {
        return createApacheDefaultHttpClient(timeout);
    }

    public static CustomHttpClient createApacheDefaultHttpClient(int timiout) {
        SchemeRegistry supportedSchemes = new SchemeRegistry();

        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));

        SSLSocketFactory ssf = getSSLSocketFactory();
        supportedSchemes.register(new Scheme("https", ssf, 443));

        HttpParams httpParams = createHttpParams(timiout);
        // With redirects off, a 3xx reply reaches the caller as is instead of being followed.
        HttpClientParams.setRedirecting(httpParams, false);
        // The thread-safe manager pools connections for both registered schemes, so one client can
        // serve several threads at once.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                httpParams, supportedSchemes);
        return new CustomDefaultHttpClient(ccm, httpParams);
    }

    private static SSLSocketFactory getSSLSocketFactory() {
        // 使用系统默认的证书校验与主机名校验
        return SSLSocketFactory.getSocketFactory();
    }

    private static final HttpParams createHttpParams(int timeout) {
        HttpParams params = new BasicHttpParams();

        // Turn off stale checking. Our connections break all the time anyway,
        // and it's not worth it to pay the penalty of checking every time.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Connection and socket timeout in seconds.
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        // Seconds become milliseconds for both connecting and reading: the default 45 gives 45000
        // ms each.
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);

        // Sets the maximum time to wait for a connection manager.
        ConnManagerParams.setTimeout(params, 1000);
        // Up to 128 pooled connections in total and 32 per host, so four hosts can each fill their
        // share before the overall cap binds. A request that finds no free connection waits the
        // 1000 ms set above.
        ConnManagerParams.setMaxTotalConnections(params, 128);

        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(32);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        return params;
    }

    /**
     * setHeader replaces any same-named header, so repeated calls do not stack values. Each header
     * sits in its own try, so one failed lookup yields "-1" for that header only.
     */
    public static final void setCommonHeader(Context context, HttpRequest httpRequest) {
        httpRequest.setHeader("X-Wap-Proxy-Cookie", "none");
        httpRequest.setHeader("Accept-Encoding", "gzip,deflate");
        try {
            httpRequest.setHeader("imei", nvl(DeviceInfoUtils.getImei(context)));
        } catch (Exception e) {
            httpRequest.setHeader("imei", "-1");
        }

        try {
            httpRequest.setHeader("ua", nvl(Build.MODEL));
        } catch (Exception e) {
            httpRequest.setHeader("ua", "-1");
        }
        httpRequest.setHeader("platform", "android");
        httpRequest.setHeader("os", "android");
        try {
            httpRequest.setHeader("version", nvl(TotalApplication.sVersion));
        } catch (Exception e) {
            httpRequest.setHeader("version", "-1");
        }

        try {
            httpRequest.setHeader("osv",
                    nvl(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("osv", "-1");
        }
        try {
            httpRequest.setHeader("brand", nvl(Build.BRAND));
        } catch (Exception e) {
            httpRequest.setHeader("brand", "-1");
        }
        try {
            httpRequest.setHeader("m", nvl(DeviceInfoUtils.getMacAddress(context)));
        } catch (Exception e) {
            httpRequest.setHeader("m", "-1");
        }
        // lat has no inner nvl, so a null stored value makes the encode call throw and the header
        // becomes "-1". The same holds for lon and cid.
        try {
            httpRequest
                    .setHeader("lat", nvl(URLEncoder.encode(SharePersistentUtils.getString(context, "lat") , "utf-8")));

        } catch (Exception e) {
            httpRequest.setHeader("lat", "-1");
        }
        try {
            httpRequest
                    .setHeader("lon", nvl(URLEncoder.encode(SharePersistentUtils.getString(context, "lon"), "utf-8")));

        } catch (Exception e) {
            httpRequest.setHeader("lon", "-1");
        }

        try {
            httpRequest.setHeader("cid", nvl(URLEncoder.encode(SharePersistentUtils.getString(context, "hybrid_city_id"),
                    "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("cid", "-1");
        }

        try {
            httpRequest.setHeader("tn", nvl(getPhoneNumber(context)));
        } catch (Exception e) {
            httpRequest.setHeader("tn", "-1");
        }
        try {
            httpRequest.setHeader("r",
                    nvl(URLEncoder.encode(DeviceInfoUtils.getDisplay(context), "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("r", "-1");
        }
        try {
            httpRequest.setHeader("maptype", nvl(URLEncoder.encode("2", "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("maptype", "-1");
        }

        // The inner nvl turns a null network type into "" before encoding, because
        // URLEncoder.encode throws on null. That case therefore sends "" rather than "-1".
        try {
            httpRequest.setHeader("apn", nvl(URLEncoder.encode(nvl(NetUtils.getNetType(context)), "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("apn", "-1");
        }

        try {
            httpRequest.setHeader("cpu", nvl(URLEncoder.encode(nvl(DeviceInfoUtils.getCpuName()), "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("cpu", "-1");
        }
        try {
            httpRequest.setHeader("netType", nvl(URLEncoder.encode(nvl(NetUtils.getNewNetType(context)), "utf-8")));
        } catch (Exception e) {
            httpRequest.setHeader("netType", "-1");
        }
    }

    /**
     * Maps null and "" to "" and returns any other value unchanged; for example, nvl(null) is ""
     * and nvl("x") is "x".
     */
    private static String nvl(String v) {
        if (TextUtils.isEmpty(v)) {
            v = "";
        }
        return v;
    }

    /**
     * Caches the first answer in the static PHONE_NUMBER, including "" when the service or number
     * is absent, so later calls skip the system lookup.
     */
    public static String getPhoneNumber(Context context) {
        if (PHONE_NUMBER != null) {
            return PHONE_NUMBER;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // If getLine1Number throws, the field stays null and the next call tries again.
            // setCommonHeader turns that exception into "-1".
            PHONE_NUMBER = telephonyManager.getLine1Number();
        }
        if (PHONE_NUMBER == null) {
            PHONE_NUMBER = "";
        }
        return PHONE_NUMBER;
    }
}
