/*
 * Sets up a request pipeline on the common-code network library: an HTTP stack, a BasicNetwork
 * carrying common headers, a disk cache under the app's cache directory and a RequestDispather
 * over both, and returns each request's result directly to the caller. Every request call sets the
 * cache flag and a retry policy on the request, then hands it to the dispatcher's cache path or
 * network path. A connectivity broadcast receiver re-runs changeProxyParams on each network
 * change, turning the dispatcher's proxy use on for WAP access points and off for other networks,
 * so the proxy setting follows the device's current connection.
 */
package com.draririo.vehiclecheck.network;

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
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.RequestDispather;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;
import com.dortefen.commoncode.network.toolbox.BasicNetwork;
import com.dortefen.commoncode.network.toolbox.DiskBasedCache;
import com.dortefen.commoncode.network.toolbox.HttpClientStack;
import com.dortefen.commoncode.network.toolbox.HttpStack;
import com.dortefen.commoncode.network.toolbox.HurlStack;
import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import java.io.File;

public class NetWorkApi {

	private static final String DEFAULT_CACHE_DIR = "volley";
	/**
	 * Used together with DEFAULT_RETRYTIMES by the two shorter request overloads; the
	 * four-argument overload lets callers set both.
	 */
	private final int DEFAULT_TIMEOUT = 30000;
	private final int DEFAULT_RETRYTIMES = 3;
	/**
	 * Written by changeProxyParams: the active network's connected-or-connecting state, or false
	 * when no network is available.
	 */
	private boolean mIsConnected = false;

	private final RequestDispather mDispather;
	private final DiskBasedCache mCache;
	private final Network mNetwork;
	private final Context mContext;
	
	
	public NetWorkApi(Context context,HttpStack stack,int maxDiskCacheBytes,ICommonHeader iCommonHeader,String cacheRootFolder){
		
		mContext = context;

		// Fallback user agent, kept if the package lookup fails; otherwise it becomes
		// "packageName/versionCode", e.g. "com.example.app/12". It is only used for the
		// HttpClient-based stack.
		String userAgent = "volley/0";
		try {
			 String packageName = context.getPackageName();
			 PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			 userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		// A caller-supplied stack is used as is; only null picks a default, HurlStack from API 9
		// on and otherwise an AndroidHttpClient stack with the user agent above.
		if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                // Before API 9, fall back to the HttpClient based stack.
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
		
		mNetwork = new BasicNetwork(stack, iCommonHeader);
		// The cache sits in a subfolder of the app's cache directory; the shorter constructors
		// pass "volley" as the folder and -1 as the size.
		File cacheDir= new File(context.getCacheDir(),cacheRootFolder);
		mCache = new DiskBasedCache(cacheDir,maxDiskCacheBytes);
		mCache.initialize();
		mDispather = new RequestDispather(mCache, mNetwork);
		// Proxy mode is computed once from the current connection before the receiver is
		// registered to keep it up to date.
		changeProxyParams();
		
		try{
			// A registration failure is only logged; requests still work, but the proxy setting
			// then stays as computed above.
			new ConnectivityBroadcastReceiver().register(context);
		}catch (Exception e) {
			VolleyLog.e("networkapi", "register changeProxyParams", e);
		}
		
	}
	
	public NetWorkApi(Context context,ICommonHeader iCommonHeader,String cacheRootFolder){
		this(context, null, -1, iCommonHeader,cacheRootFolder);
	}
	
	public NetWorkApi(Context context,ICommonHeader iCommonHeader){
		this(context, null, -1, iCommonHeader,DEFAULT_CACHE_DIR);
	}
	
	/**
	 * 默认请求方法
	 * 超时时间是30秒，多次请求数据是3次，不进行缓存，直接请求网络
	 * @param request
	 * @return
	 * @throws VolleyError
	 */
	public <T> T request(Request<T> request) throws VolleyError{
		return request(request,DEFAULT_TIMEOUT,false,DEFAULT_RETRYTIMES);
	}
	
	/**
	 * 设置请求是否启用缓存的方法
	 * 超时时间是30秒，多次请求数据是3次，判断是否启用缓存，
	 * 如果是true，从缓存中读取数据，如果没有就直接请求网络
	 * 如果是false，直接请求网络
	 * @param request
	 * @param shouldCache
	 * @return
	 * @throws VolleyError
	 */
	public <T> T request(Request<T> request,boolean shouldCache) throws VolleyError{
		return request(request,DEFAULT_TIMEOUT,shouldCache,DEFAULT_RETRYTIMES);
	}
	
	/**
	 * 可以设置超时时间，多次请求次数，请求是否采用缓存
	 * 由调用者全部自己设置
	 * @param request
	 * @param timeout 超时事件
	 * @param shouldCache 是否启用缓存
	 * @param retryTimes 重试次数
	 * @return
	 * @throws VolleyError
	 */
	public <T> T request(Request<T> request,int timeout,boolean shouldCache,int retryTimes) throws VolleyError{
		request.setShouldCache(shouldCache);
		// Each call replaces any retry policy already on the request; for example request(r) uses
		// timeout 30000 and 3 retries with the library's default backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(timeout,retryTimes, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The branch reads the flag back from the request, so it follows the value just set: true
		// goes through the dispatcher's cache lookup, false straight to the network.
		return request.shouldCache() ? mDispather.getByCache(request) : mDispather.getByNet(request);
	}
	
	/**
	 * Reads the active network and updates the dispatcher's proxy flag and mIsConnected; any
	 * exception, such as a null connectivity service, is logged and leaves the earlier state in
	 * place.
	 */
	private void changeProxyParams() {
		try {
			ConnectivityManager connectivityService = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityService.getActiveNetworkInfo();
			NetworkInfo resultNetInfo = null;
			
			// A network that is present but not available counts as no network: the proxy flag is
			// then left unchanged and mIsConnected becomes false.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				resultNetInfo = activeNetInfo;
			}
			
			// accessPoint(apn)
			String netType = "";
			if (resultNetInfo != null) {
				netType = resultNetInfo.getTypeName();
				
				if ("MOBILE".equalsIgnoreCase(netType)) {
					// On mobile networks the extra info holds the APN name, which the WAP check
					// compares; when it is null the value becomes the type name plus "#[]", which
					// never matches, so no proxy is used.
					netType = resultNetInfo.getExtraInfo();
					if (netType == null) {
						netType = resultNetInfo.getTypeName() + "#[]";
					}
				}
				
				// The comparison is exact and case-sensitive, so "CMWAP" does not enable the
				// proxy; Wi-Fi and other non-mobile networks reach here with their type name and
				// turn the proxy off.
				if ("cmwap".equals(netType) || "uniwap".equals(netType) || "ctwap".equals(netType)|| "3gwap".equals(netType)) {
					// 设置代理
					mDispather.useNetProxy(true);
				} else {
					mDispather.useNetProxy(false);
				}
			}
			
			if (resultNetInfo != null) {
				this.mIsConnected = resultNetInfo.isConnectedOrConnecting();
			} else {
				mIsConnected = false;
			}
			
		} catch (Exception e) {
			VolleyLog.e("networkapi", "getNetType", e);
		}
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered below lists only this action, so the check just guards against
			// other intents reaching the receiver.
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				try {
					changeProxyParams();
				} catch (Exception e) {
					VolleyLog.e("Exception", "changeProxyParams",e);
				}
			}

		}
		
		public void register(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered on the context the constructor received; as an inner class the receiver
			// keeps this NetWorkApi reachable while it stays registered.
			context.registerReceiver(this, filter);
		}
	}
}
