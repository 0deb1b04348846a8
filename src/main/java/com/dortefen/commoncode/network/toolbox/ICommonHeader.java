/*
 * Supplies, through get, a map of header names to values.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

/**
 * 每个请求都带上的公共 header
 */
public interface ICommonHeader {

    Map<String, String> get();
}
