/*
 * Entry point that builds the HTTP stack, a disk cache and a RequestDispather, then runs requests
 * through the dispatcher and returns the parsed result or throws VolleyError. Connectivity is
 * tracked in mIsConnected, set once at construction by changeProxyParams and refreshed by a
 * broadcast receiver on each connectivity change. Requests fail at once with NoConnectionError
 * while it is false. The same check turns the dispatcher's proxy use on when the mobile access
 * point is one of a few WAP names.
 */
package com.dortefen.commoncode.network.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.dortefen.commoncode.network.DefaultRetryPolicy;
import com.dortefen.commoncode.network.Network;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.RequestDispather;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;

import java.io.File;

/**
 * @Dec 网络的入口。这里根据网络设置网络参数，进行网络操作
 * **/
public class NetWorkApi {
    private final Network mNetwork;
    private final DiskBasedCache mCache;
    private final RequestDispather mDispather;
    private final Context mContext;
    /**
     * 30 seconds in milliseconds, the timeout passed to DefaultRetryPolicy by the shorter request
     * overloads.
     */
    private final int DEFAULT_TIMEOUT = 30 * 1000;
    private final int DEFAULT_RETRYTIMES = 3;
    private static final String DEFAULT_CACHE_DIR = "volley";
    /**
     * Written by the receiver callback and read by request callers, which may be on other threads,
     * hence volatile.
     */
    private volatile boolean mIsConnected = false;

    /**
     * 生成一个网络类
     *
     * @param context
     * @param stack           进行网络访问的栈，可以为空,若为空则去sdk 9之前去httpclient，之后去
     *                        httpurlconnection
     * @param diskCacheLimit  缓存容量，byte
     * @param commonHeader    增加公共的header的接口
     * @param cacheRootFolder 缓存地址
     */
    public NetWorkApi(Context context, HttpStack stack, int diskCacheLimit, ICommonHeader commonHeader,
                      String cacheRootFolder) {
        mContext = context;
        // Fallback user agent when the package lookup fails; otherwise it becomes
        // packageName/versionCode, such as pkg/12.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A default stack is built only when none is given; the user agent is used only on the
        // HttpClientStack branch for SDK levels below 9.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(
                        AndroidHttpClient.newInstance(userAgent));
            }
        }
        // commonHeader goes to BasicNetwork, which handles the shared headers added to requests.
        mNetwork = new BasicNetwork(stack, commonHeader);
        File cacheDir = new File(context.getCacheDir(), cacheRootFolder);
        mCache = new DiskBasedCache(cacheDir, diskCacheLimit);
        mCache.initialize();
        mDispather = new RequestDispather(mCache, mNetwork);
        // Runs once before the receiver exists, so the first request sees the real connection
        // state rather than the initial false.
        changeProxyParams();
        try {
            // If registration fails, the error is only logged and mIsConnected keeps its
            // construction-time value from then on.
            new ConnectivityBroadcastReceiver().register(context);
        } catch (Exception e) {
            VolleyLog.e("networkapi", "register changeProxyParams", e);
        }
    }


    /**
     * 生成一个网络类
     *
     * @param context
     * @param commonHeader    增加公共的header的接口
     * @param cacheRootFolder 缓存地址
     */
    public NetWorkApi(Context context, ICommonHeader commonHeader,
                      String cacheRootFolder) {
        // Uses the default stack and passes -1 as the cache limit, leaving its meaning to
        // DiskBasedCache.
        this(context, null, -1, commonHeader, cacheRootFolder);
    }

    /**
     * 生成一个网络类
     *
     * @param context
     * @param commonHeader 增加公共的header的接口
     */
    public NetWorkApi(Context context, ICommonHeader commonHeader) {
        this(context, null, -1, commonHeader, DEFAULT_CACHE_DIR);
    }

    /**
     * 进行访问,默认不使用缓存，从网络获取
     * <p/>
     * 请求需要根据Response和Listener并通过调用子类的生成后返回
     *
     * @param request   请求
     * @return 返回请求的数据
     * @throws VolleyError
     */
    public <T> T request(Request<T> request) throws VolleyError {
        // Defaults: 30000 ms timeout, 3 retries, no cache, so the request goes straight to the
        // network.
        return request(request, DEFAULT_TIMEOUT, false, DEFAULT_RETRYTIMES);
    }

    /**
     * 进行访问
     * <p/>
     * 请求需要根据Response和Listener并通过调用子类的生成后返回
     *
     * @param request    请求
     * @param isUseCache 请求是否是从缓存读取
     * @return 返回请求的数据
     * @throws VolleyError
     */
    public <T> T request(Request<T> request, boolean isUseCache)
            throws VolleyError {
        return request(request, DEFAULT_TIMEOUT, isUseCache, DEFAULT_RETRYTIMES);
    }

    /**
     * 进行访问
     * <p/>
     * 请求需要根据Response和Listener并通过调用子类的生成后返回
     *
     * @param request    请求
     * @param timeOut
     * @param isUseCache 请求是否是从缓存读取
     * @param retryTime  超时后重试次数
     * @return 返回请求的数据
     * @throws VolleyError
     */
    public <T> T request(Request<T> request, int timeOut, boolean isUseCache,
                              int retryTime) throws VolleyError {
        // Checked before the request is touched, so an offline call leaves its cache flag and
        // retry policy unchanged.
        if (!mIsConnected) {
            throw new NoConnectionError();
        }
        request.setShouldCache(isUseCache);
        // retryTime is the retry count, and the backoff multiplier is the library default.
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut, retryTime, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The cache flag just set decides between the dispatcher's cache-first path and its
        // network-only path.
        return request.shouldCache() ? mDispather.getByCache(request)
                : mDispather.getByNet(request);
    }

    /**
     * 获取时代理还是网络
     */
    private void changeProxyParams() {
        // Any exception is logged and swallowed, leaving the proxy setting and mIsConnected as
        // they were.
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                String netType = info.getTypeName();
                // On mobile the extra info (the access point name) is what gets compared; if it is
                // null it becomes "MOBILE#[]", which matches no WAP name and disables the proxy.
                if ("MOBILE".equalsIgnoreCase(netType)) {
                    netType = info.getExtraInfo();
                    if (netType == null) {
                        netType = info.getTypeName() + "#[]";
                    }
                }
                // The comparison is case-sensitive: "cmwap" turns the proxy on, but "CMWAP" or a
                // WIFI connection turns it off.
                if (("cmwap".equals(netType) || "uniwap".equals(netType) || "ctwap"
                        .equals(netType)) || ("3gwap".equals(netType))) {
                    mDispather.useNetProxy(true);
                } else {
                    mDispather.useNetProxy(false);
                }
                // Counts a connection that is still being set up as connected.
                mIsConnected = info.isConnectedOrConnecting();
            } else {
                // 无网络连接
                mIsConnected = false;
            }
        } catch (Exception e) {
            VolleyLog.e("networkapi", "getNetType", e);
        }
    }

    /**
     * An inner class, not static, so that onReceive can call changeProxyParams on the enclosing
     * instance.
     */
    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                try {
                    changeProxyParams();
                } catch (Exception e) {
                    VolleyLog.e("Exception", "changeProxyParams", e);
                }
            }
        }

        public void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // While registered, the context keeps this receiver, and through it the NetWorkApi,
            // reachable.
            context.registerReceiver(this, intentFilter);
        }
    }
}
