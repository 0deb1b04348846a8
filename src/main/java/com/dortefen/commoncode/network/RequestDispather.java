/*
 * Runs requests synchronously on the calling thread, either straight to the network or through a
 * DiskBasedCache keyed by URL. Parse failures are turned into thrown VolleyErrors. The proxy flag
 * is volatile, so a change made by useNetProxy on another thread applies to the next request.
 */
package com.dortefen.commoncode.network;

import com.dortefen.commoncode.network.toolbox.DiskBasedCache;

/**
 * 同步执行请求：直接走网络，或者先查磁盘缓存
 */
public class RequestDispather {

    private final DiskBasedCache mCache;
    private final Network mNetwork;
    private volatile boolean mUseProxy = false;

    public RequestDispather(DiskBasedCache cache, Network network) {
        mCache = cache;
        mNetwork = network;
    }

    /**
     * 之后的请求是否走系统代理（wap 接入点）
     */
    public void useNetProxy(boolean useProxy) {
        mUseProxy = useProxy;
    }

    /**
     * 从网络获取并解析
     *
     * @return 解析结果
     * @throws VolleyError 网络错误或解析错误
     */
    public <T> T getByNet(Request<T> request) throws VolleyError {
        return parse(request, mNetwork.performRequest(request, mUseProxy)).result;
    }

    /**
     * 缓存项未过期时从缓存解析，否则从网络获取，并把可缓存的应答存入缓存
     */
    public <T> T getByCache(Request<T> request) throws VolleyError {
        DiskBasedCache.Entry entry = mCache.get(request.getUrl());
        if (entry != null && !entry.isExpired()) {
            // Cached bytes are parsed as a made-up 200 reply. If that parse fails, the network is
            // tried instead, but the bad entry stays in the cache.
            Response<T> cached = request.parseNetworkResponse(
                    new NetworkResponse(200, entry.data, entry.responseHeaders));
            if (cached.isSuccess()) {
                return cached.result;
            }
        }
        Response<T> response = parse(request, mNetwork.performRequest(request, mUseProxy));
        // cacheEntry is null when the request's parser judged the reply not cacheable, and then
        // nothing is stored.
        if (response.cacheEntry != null) {
            mCache.put(request.getUrl(), response.cacheEntry);
        }
        return response.result;
    }

    private <T> Response<T> parse(Request<T> request, NetworkResponse networkResponse)
            throws VolleyError {
        Response<T> response = request.parseNetworkResponse(networkResponse);
        if (!response.isSuccess()) {
            // error is non-null here, because isSuccess returned false.
            throw response.error;
        }
        return response;
    }
}
