/*
 * Builds multipart POST requests that carry form text fields and files, sends them through
 * NetworkProxy and returns the response body as a string. Both public methods follow the same
 * path: set the device IMEI and multipart headers, wrap params and files in a PostFormEntity,
 * apply the APN proxy, create a client through HttpClientUtils, then run
 * NetworkProxy.loopExecuteHttpRequest. Any failure reaches the caller as an unchecked
 * RuntimeException wrapping the cause.
 */
package com.draririo.vehiclecheck.network;

import android.content.Context;
import android.util.Log;

import com.draririo.vehiclecheck.model.FormFile;
import com.draririo.vehiclecheck.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 对外提供的网络访问接口
 */
public class HttpRequester {
	/**
	 * 向服务器发送参数和文件
	 * @param actionUrl
	 * @param params
	 * @param file
	 * @return
	 */
	public static String post(String actionUrl, Map<String, String> params,
			FormFile file,Context context) {
		// Single-file variant: the one FormFile is wrapped in a one-element array, so the body is
		// built the same way postByPostPormEntity builds it.
		Log.d("58","actionUrl = "+ actionUrl);
		try {
			
			HttpPost httpPost = new HttpPost(actionUrl);
			httpPost.setHeader("imei", DeviceInfoUtils.getImei(context));
			httpPost.setHeader("Charset", "UTF-8");
			// Multipart receivers split the body on the boundary named in this header, so it has
			// to be the separator the entity writes between parts.
			httpPost.setHeader("Content-Type", "multipart/form-data; boundary=---------7d4a6d158c9");
			
			String result = null;
			
			PostFormEntity entity = new PostFormEntity(params, new FormFile[]{file});
			httpPost.setEntity(entity);
			
			// Sets or clears the WAP proxy on the request; loopExecuteHttpRequest applies it again
			// before every attempt.
			NetworkProxy.setHttpProxy(httpPost);
			
			HttpClient httpClient = HttpClientUtils.createHttpClient();
			
			Object[] response = NetworkProxy.loopExecuteHttpRequest(httpClient,
					httpPost);
			
			HttpResponse resp = (HttpResponse) response[0];
			// loopExecuteHttpRequest returns {response, state} and leaves the state slot null, so
			// the body is read from the response entity below.
			result = (String) response[1];
			
			// Get result from last parameter
			if (result == null) {
				final HttpEntity resEntity = resp.getEntity();
				// Reads the whole body into memory, decoding with the charset from the entity's
				// Content-Type, or ISO-8859-1 when none is given.
				result = EntityUtils.toString(resEntity);
			}
			
			return result;
		} catch (Exception e) {
			// Checked and unchecked exceptions alike are rethrown unchecked, so callers must catch
			// RuntimeException to handle network errors.
			throw new RuntimeException(e);
		}
	}
	
	/**
	* 提交String文本和文件，特别适合于提交文件和文本信息的混合键值对
	* @param actionUrl
	* @param params
	* @param files
	* @return
	*/
	public static String postByPostPormEntity(String actionUrl, Map<String, String> params,FormFile[] files, Context context) {
		// Multi-file variant: same request path as post, with every FormFile in the array sent in
		// one body.
		try {
			String BOUNDARY = "---------7d4a6d158c9"; //数据分隔线
			String MULTIPART_FORM_DATA = "multipart/form-data";
			String CHARSET = "UTF-8";
			
			HttpPost httppost = new HttpPost(actionUrl);
			PostFormEntity entity = new PostFormEntity(params,files);
			
			httppost.setHeader("imei", DeviceInfoUtils.getImei(context));
			httppost.setHeader("Charset",CHARSET);
			httppost.setHeader("Content-Type", MULTIPART_FORM_DATA + "; " + "boundary=" + BOUNDARY);
			httppost.setEntity(entity);
			
			NetworkProxy.setHttpProxy(httppost);
			
			HttpClient httpClient = HttpClientUtils.createHttpClient();
			
			String result = null;
			Object[] response = NetworkProxy.loopExecuteHttpRequest(httpClient,httppost);
			
			HttpResponse resp = (HttpResponse) response[0];
			result = (String) response[1];
			// Get result from last parameter
			if (result == null) {
				final HttpEntity resEntity = resp.getEntity();
				result = EntityUtils.toString(resEntity);
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} catch (OutOfMemoryError e){
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * @param postParams
	 * @return
	 */
	private static List<NameValuePair> getPostParameterPairs(
			Map<String, String> postParams) {
		// Copies each map entry into a BasicNameValuePair in the map's iteration order; the list
		// is pre-sized to the map's size, and a null map throws NullPointerException.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
				postParams.size());
		Iterator<String> it = postParams.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			nameValuePairs.add(new BasicNameValuePair(key, postParams.get(key)));
		}
		return nameValuePairs;
	}

}
