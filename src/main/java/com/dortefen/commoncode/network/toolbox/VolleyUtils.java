/*
 * Static helpers for building requests and decoding responses: dropping null parameters, turning
 * name/value pairs into a map, building GET URLs with UTF-8 URL-encoded values, and inflating gzip
 * response bodies.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.VolleyLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class VolleyUtils {

	private static final String TAG = "VolleyUtils";

	/**
	 * Returns a new map of the non-null entries and also removes null-valued keys from the given
	 * map through its key-set iterator.
	 */
	public static Map<String, String> stripNulls(Map<String, String> map) {
		Map<String, String> nonNull = new HashMap<String, String>();

		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String k = it.next();
			String value = map.get(k);
			if (value == null) {
				it.remove();
			} else {
				nonNull.put(k, value);
			}
		}

		return nonNull;
	}

	/**
	 * Pairs with null values are skipped, and a later pair with the same name overwrites an
	 * earlier one.
	 */
	public static Map<String, String> pairToMap(NameValuePair... param) {
		Map<String, String> map = new HashMap<String, String>();
		int length = param.length;
		for (int i = 0; i < length; i++) {
			if (param[i].getValue() != null) {
				map.put(param[i].getName(), param[i].getValue());
			}
		}
		return map;
	}
	
	/**
	 * When params are given, format's "?name=value" string is appended to the URL as it stands.
	 */
	public static String newUrl(String url,Map<String,String> params){
		if(params == null || params.isEmpty()){
			// With no params, existing query values are re-encoded while keys stay as written; for
			// example, p?q=a b&x=1 becomes p?q=a+b&x=1.
			if(url.contains("?")){
				// 对 url 中已有的参数值重新编码
				String subStr = url.substring(url.indexOf("?")+1);
				StringBuffer sb = new StringBuffer(url.substring(0,url.indexOf("?")));
				StringBuffer param = new StringBuffer();
				// The key runs up to the first '=', and the value runs up to the next '&' or the
				// end of the string.
				Pattern p = Pattern.compile("([^=]+)=([^\\&]*)&?");
				Matcher m = p.matcher(subStr);
				while (m.find()) {
					String key = m.group(1);
					String value = m.group(2);
					if (param.length() == 0) {
						param.append("?");
					} else {
						param.append("&");
					}
					param.append(key);
					param.append("=");
					try {
						param.append(URLEncoder.encode(value, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						VolleyLog.e("param", "UnsupportedEncodingException ", e);
						param.append(value);
					}
				}
				url = sb.append(param).toString();
					
			}
		}else{
			url = url + format(params);
		}
		return url;
	}

	/**
	 * Only values are URL-encoded, not names; null values are skipped, and if every value is null
	 * the result is "". For example, {a: "x y"} gives "?a=x+y", with order following the map's key
	 * iteration.
	 */
	public static String format(Map<String, String> parameters) {

		StringBuilder result = new StringBuilder("");

		if (parameters == null || parameters.isEmpty()) {
			return "";
		}

		for (String name : parameters.keySet()) {
			String value = parameters.get(name);
			if (value != null) {
				if (result.length() == 0) {
					result.append("?");
				} else {
					result.append("&");
				}
				result.append(name);
				result.append("=");
				try {
					result.append(URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					VolleyLog.e("param", "UnsupportedEncodingException ", e);
					result.append(value);
				}
			}
		}
		return result.toString();
	}

	public static byte[] getUngzippedContent(byte[] cnt,
			Map<String, String> headers) throws IOException {
		InputStream is = null;
		// Inflates only when the exact key Content-Encoding contains "gzip"; otherwise the same
		// array is returned.
		String contentEncoding = headers.get("Content-Encoding");
		if (contentEncoding == null || !contentEncoding.contains("gzip")) {
			return cnt;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(cnt);
		is = new GZIPInputStream(bis);
		if (is == null) {
			return new byte[0];
		}
		// Starts at the compressed length and grows as inflated chunks of up to 4096 bytes are
		// appended.
		ByteArrayBuffer baf = new ByteArrayBuffer(cnt.length);
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = is.read(tmp)) != -1) {
				baf.append(tmp, 0, l);
			}
		} finally {
			// Both streams are closed even when reading fails partway.
			is.close();
			bis.close();
		}
		return baf.toByteArray();
	}
}
