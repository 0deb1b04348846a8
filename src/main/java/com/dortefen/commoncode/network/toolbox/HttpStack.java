package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 发出一次 HTTP 请求
 */
public interface HttpStack {

    /**
     * @param request  请求，超时取自它的重试策略
     * @param headers  要发送的全部 header
     * @param useProxy 是否走系统代理
     * @return 状态、header 和内容
     */
    HttpResponse performRequest(Request<?> request, Map<String, String> headers, boolean useProxy)
            throws IOException, AuthFailureError;
}
