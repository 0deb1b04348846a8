package com.dortefen.commoncode.network;

/**
 * 没有查询到数据
 */
public class NoDataError extends VolleyError {
}
