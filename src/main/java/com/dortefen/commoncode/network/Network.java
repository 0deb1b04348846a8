package com.dortefen.commoncode.network;

/**
 * 执行请求，得到服务器的原始应答
 */
public interface Network {

    /**
     * @param useProxy 是否走系统代理
     */
    NetworkResponse performRequest(Request<?> request, boolean useProxy) throws VolleyError;
}
