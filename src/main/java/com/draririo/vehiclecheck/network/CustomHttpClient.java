/*
 * Widens HttpClient with request-interceptor registration and cookie-store access, so callers
 * reach both through one type.
 */
package com.draririo.vehiclecheck.network;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;

public interface CustomHttpClient extends HttpClient {
	public void addRequestInterceptor(HttpRequestInterceptor paramHttpRequestInterceptor);
	public CookieStore getCookieStore();
}
