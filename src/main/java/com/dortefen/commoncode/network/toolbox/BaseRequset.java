/*
 * Base for form-encoded requests whose response body is turned into text and handed to a
 * subclass's parse method. For GET the params are folded into the URL at construction; for other
 * methods they are returned from getParams. parseNetworkResponse un-gzips the bytes, decodes them
 * with the response charset (UTF-8 if none), calls parse, then records cookies from Set-Cookie.
 * Any exception in those steps becomes an error response carrying a VolleyError. Headers added
 * through addHeader or addHeaders are what getHeaders returns.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class BaseRequset<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	private final Map<String, String> mParams;
	private Map<String, String> mHeader;
	private List<Cookie> mCookies;

	public BaseRequset(int method, String url, Map<String,String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// GET gets the params appended as a URL-encoded query string by newUrl; other methods keep
		// the URL unchanged.
		super(method,method == Method.GET ? VolleyUtils.newUrl(url, params) : url, errorListener);
		mListener = listener;
		mParams = params;
		mHeader = new HashMap<String, String>();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T result;
		try {
			String jsonString = new String(VolleyUtils.getUngzippedContent(
					response.data, response.headers),
					HttpHeaderParser.parseCharset(response.headers,"UTF-8"));
			VolleyLog.i(BaseRequset.class.getSimpleName(), "return string : " + jsonString);
			result = parse(jsonString);
			// Runs only after parse succeeds, so a parse failure leaves mCookies as it was from an
			// earlier response.
			setCookie(response.headers);
		} catch (Exception e) {
			VolleyLog.e("BaseRequest", "", e);
			return Response.error(new VolleyError(e));
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// stripNulls also deletes null-valued keys from mParams itself, not just from the returned
		// copy.
		return mParams == null ? null : VolleyUtils.stripNulls(mParams);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the live map, so changes made by the caller change this request's headers.
		return mHeader;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	/**
	 * 解析返回的字符串
	 * @param jsonString 返回的字符串
	 * @return T
	 * @throws Exception
	 */
	protected abstract T parse(String jsonString) throws Exception;
	
	public List<Cookie> getCooKie() {
		return mCookies;
	}

	protected List<Cookie> setCookie(Map<String, String> headers) {
		// The lookup uses the exact key "Set-Cookie"; a header stored under other casing is not
		// found.
		String cookies = headers.get("Set-Cookie");
		List<Cookie> cookiesList = null;
		if (cookies != null) {
			VolleyLog.i("cookies ", "Set-Cookie received");
			// Several cookies are expected joined by '>'. Each piece must look like name="value",
			// with the value in double quotes, or it is skipped; for example a="1";>b="2" yields
			// cookies a=1 and b=2.
			String[] split = cookies.split(">");
			cookiesList = new ArrayList<Cookie>();
			for (String s : split) {
				Pattern p = Pattern.compile("([^=]+)=\"([^\\;]*)\";?\\s?");
				Matcher m = p.matcher(s);
				if (m.find()) {
					String key = m.group(1);
					String value = m.group(2);
					BasicClientCookie basicClientCookie = new BasicClientCookie(key,value);		
					cookiesList.add(basicClientCookie);
				}
			}
		}
		// With no Set-Cookie header this sets mCookies to null, replacing any earlier list.
		this.mCookies = cookiesList;
		return cookiesList;
	}
	
	public void addHeaders(Map<String,String> headers){
		mHeader.putAll(headers);
	}
	
	public void addHeader(String k,String v) {
		mHeader.put(k, v);
	}
}
