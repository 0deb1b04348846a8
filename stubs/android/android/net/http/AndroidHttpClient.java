/*
 * Stand-in, for compiling only: android.net.http.AndroidHttpClient left the Android API at level 23
 * and no registry serves it. NetWorkApi names it only in its branch for SDK < 9, which never runs
 * here. Only newInstance(userAgent) is given: a DefaultHttpClient that sends that User-Agent.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        HttpProtocolParams.setUserAgent(getParams(), userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }
}
