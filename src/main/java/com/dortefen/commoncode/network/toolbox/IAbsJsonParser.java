/*
 * Contract for turning a server response string into a typed object; JsonRequest hands each
 * response body to parse.
 */
package com.dortefen.commoncode.network.toolbox;

import org.json.JSONException;

/**
 * 把服务器返回的字符串解析成对象
 */
public interface IAbsJsonParser<T> {

    T parse(String str) throws JSONException;
}
