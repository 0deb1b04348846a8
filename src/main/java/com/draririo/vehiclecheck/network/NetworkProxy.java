/*
 * Keeps process-wide APN state and runs Apache HttpClient requests with proxy setup and a small
 * retry loop. setApn maps an APN name to one of the APN_ constants; setHttpProxy reads that value
 * to put the system proxy on a request for WAP APNs or remove it otherwise. loopExecuteHttpRequest
 * re-applies the proxy before each attempt, executes after closing expired connections, and asks
 * retryRequest whether the exception or response calls for another try, retrying only when the
 * request's HAS_RETRY parameter is true. judgeNetworkIsConnected refreshes the cached connection
 * flag that isConnected returns.
 */
package com.draririo.vehiclecheck.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.draririo.vehiclecheck.commons.error.CommException;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

public class NetworkProxy {

	private static final String TAG = "NetworkProxy";

	/**
	 * 请求参数内的重试开关
	 */
	public static final String HAS_RETRY = "com.dortefen.has-retry";
	/**
	 * setApn yields APN_NOTSET or one of the four WAP values, and only those four make
	 * setHttpProxy install a proxy.
	 */
	public static final int APN_NOTSET = 0;
	public static final int APN_CMWAP = 1;
	public static final int APN_CMNET = 2;
	public static final int APN_UNIWAP = 3;
	public static final int APN_UNINET = 4;
	public static final int APN_CTWAP = 5;
	public static final int APN_CTNET = 6;
	public static final int APN_3GWAP = 7;

	/**
	 * Raw APN name as last passed to setApn, before lowercasing; returned by getApnName.
	 */
	private static String mApnName;
	
	/**
	 * Read by setHttpProxy on every request, so a later setApn changes the proxy for requests sent
	 * after it.
	 */
	private static int mApn = APN_NOTSET;
	private static boolean mIsConnected = false;

	public static void setApn(String apn) {
		mApnName = apn;
		int apnType = APN_NOTSET;
		if (apn == null || apn.length() == 0) {
			apnType = APN_NOTSET;
		} else {
			// Matching ignores case, e.g. "CMWAP" gives APN_CMWAP; any other name, such as
			// "cmnet", leaves APN_NOTSET.
			apn = apn.toLowerCase();
			if ("cmwap".equals(apn)) {
				apnType = APN_CMWAP;
			} else if ("uniwap".equals(apn)) {
				apnType = APN_UNIWAP;
			} else if ("ctwap".equals(apn)) {
				apnType = APN_CTWAP;
			} else if ("3gwap".equals(apn)) {
				apnType = APN_3GWAP;
			}
		}
		if (mApn != apnType) {
			mApn = apnType;
		}
	}
	
	public static void setHttpProxy(HttpRequestBase httpRequest){
		// The proxy lives in the request's own params, so clearing it for non-WAP APNs undoes a
		// proxy left there by an earlier attempt or APN.
		switch (mApn) {
		case APN_CMWAP:
		case APN_UNIWAP:
		case APN_CTWAP:
		case APN_3GWAP:
			Log.d(TAG, "apn------------" + mApn);
			setupNetwork(httpRequest);
			break;
		default:
			removeProxy(httpRequest);
			break;
		}
	}

	

	static public HttpResponse executeXmlHttpRequest(HttpClient httpClient, HttpRequestBase httpRequest) throws IOException {

		// Same proxy step as the loop, but a single execution with no retry.
		setHttpProxy(httpRequest);

		return executeHttpRequest(httpClient, httpRequest);
	}

	/**
	 * 执行HTTP请求
	 * @param httpClient
	 * @param httpRequest
	 * @throws IOException 
	 * @throws CommException 
	 */
	static public Object[] loopExecuteHttpRequest(HttpClient httpClient, HttpRequestBase httpRequest) throws CommException, IOException {
		return loopExecuteHttpRequest(httpClient, httpRequest, false);
	}

	/**
	 * 执行HTTP请求
	 * @param httpClient
	 * @param httpRequest
	 * @param withState 传给retryRequest的标记
	 * @throws IOException 
	 */
	static public Object[] loopExecuteHttpRequest(HttpClient httpClient, HttpRequestBase httpRequest, boolean withState) throws IOException {
		// count is the 1-based attempt number passed to retryRequest; with RETRY_COUNT 2 only
		// attempt 1 can ask for a retry, so a request runs at most twice.
		int count = 1;
		
		boolean isRetry = false;
		String state = null;
		HttpResponse resp = null;
		// Retrying is opt-in: unless the request params carry HAS_RETRY set to true, the loop ends
		// after the first attempt whatever retryRequest says.
		boolean retry = httpRequest.getParams().getBooleanParameter(HAS_RETRY, false);

		Exception e;
		while (true) {
			e = null;
			try {
				setHttpProxy(httpRequest);
				// http execute
				resp = executeHttpRequest(httpClient, httpRequest);
			} catch (Exception ex) {
				e = ex;
			}
			try {				
				isRetry = retryRequest(e, count, resp, withState);
			} catch (NullPointerException ne) {
				isRetry = true;
				e = ne;
			}

			if (e != null) {
				Log.e("58_NetworkProxy", "http error", e);
			}
			Log.d("58_NetworkProxy", "url=" + httpRequest.getURI() + ";count=" + count + "; exception=" + e);
			if (!retry || !isRetry) {
				break;
			}
			// The previous response's body is consumed before the next attempt so its connection
			// goes back to the connection manager for reuse.
			if (resp != null) {
				if (resp.getEntity() != null) {
					try {
						resp.getEntity().consumeContent();
					} catch (Exception ex) {
					}
				}
			}
			try {
				// Fixed 200 ms pause between attempts; an interrupt only ends the pause early and
				// the retry still goes ahead.
				Thread.sleep(200L);
			} catch (InterruptedException ex) {
			}
			count++;
		}
		// Only IOExceptions reach the caller, after aborting the request to release its
		// connection; any other exception is dropped and the last response obtained, or null if
		// none was, is returned.
		if (e instanceof IOException) {
			httpRequest.abort();
			throw (IOException) e;
		}
		
		return new Object[] { resp, state };
	}


	/**
	 * 重试次数
	 */
	private static final int RETRY_COUNT = 2;

	/**
	 * 判断是否需要重试，最多只能重试RETRY_COUNT次
	 * @param exception
	 * @param execCount
	 * @param resp
	 * @param isRequestXml
	 * @return
	 */
	private static boolean retryRequest(Exception exception, int execCount, HttpResponse resp, boolean isRequestXml) {
		// Only attempts below RETRY_COUNT can be retried: the listed network exceptions and
		// NullPointerException always qualify, and with no exception a WML content type or a 307
		// or 502 status does; anything else does not.
		boolean isRetry = false;

		if (execCount < RETRY_COUNT) {
			if (exception instanceof NullPointerException) {
				isRetry = true;
			} else if (exception instanceof NoHttpResponseException) {
				isRetry = true;
			} else if (exception instanceof ConnectTimeoutException) {
				isRetry = true;
			} else if (exception instanceof SocketException) {
				isRetry = true;
			} else if (exception == null) {
				// resp is non-null here because no exception means execute returned, but its
				// entity may be null, which throws the NullPointerException the caller treats as
				// retryable.
				Header contenttypeHeader = resp.getEntity().getContentType();
				String contenttype = null;
				if (contenttypeHeader != null) {
					contenttype = contenttypeHeader.getValue();
					// The test is "> 0", so the marker must appear after the first character, e.g.
					// "text/vnd.wap.wml" (index 5) triggers a retry.
					if (contenttype != null && contenttype.indexOf("vnd.wap.wml") > 0) {
						return true;
					}
				}
				int statusCode = resp.getStatusLine().getStatusCode();
				switch (statusCode) {
				case HttpStatus.SC_TEMPORARY_REDIRECT:
					isRetry = true;
					break;
				case HttpStatus.SC_BAD_GATEWAY:
					isRetry = true;
					break;
				}
			}
			
		}
		return isRetry;
	}

	/**
	 * 清除过期连接后执行请求
	 * @return
	 * @throws IOException 
	 */
	private static HttpResponse executeHttpRequest(HttpClient hc, HttpRequestBase httpRequest) throws IOException {
		// Dropping expired pooled connections first keeps the client from reusing a connection
		// whose keep-alive has run out.
		hc.getConnectionManager().closeExpiredConnections(); // 清楚过期连接；
		return hc.execute(httpRequest);
	}

	private static void setupNetwork(HttpRequestBase httpRequestOrigin) {
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		
		// System-wide proxy settings are applied only when a host is set and the port is not -1;
		// otherwise the request is left unchanged.
		if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
			HttpHost host = new HttpHost(proxyHost, proxyPort);
			httpRequestOrigin.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}
	}

	private static void removeProxy(HttpRequestBase httpRequestOrigin) {
		// Removes only the request-level proxy; a proxy set in the client's own params is not
		// touched.
		httpRequestOrigin.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
	
	public static int getApn(){
		return mApn;
	}
	
	public  static String getApnName() {
		return mApnName;
	}

	/**
	 * 获取网络链接状态
	 */
	public static boolean isConnected() {
		// Returns the value cached by the last judgeNetworkIsConnected call; it stays false until
		// that method has run.
		return mIsConnected;
	}

	/**
	 * 判断网络状况
	 * @return boolean
	 */
	public static boolean judgeNetworkIsConnected(Context context) {
		// Queries the connectivity service, stores the result in the shared flag and returns it:
		// true only for a connected or connecting active network, while no active network logs an
		// error and gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			Log.d("58_NetworkProxy", "Network Type  = " + networkInfo.getTypeName());
			Log.d("58_NetworkProxy", "Network State = " + networkInfo.getState());
			if (networkInfo.isConnectedOrConnecting()) {
				Log.i("58_NetworkProxy", "Network connected");
				mIsConnected = true;
			} else {
				mIsConnected = false;
			}
		} else {
			mIsConnected = false;
			Log.e("58_NetworkProxy", "Network unavailable");
		}
		return mIsConnected;
	}

}
