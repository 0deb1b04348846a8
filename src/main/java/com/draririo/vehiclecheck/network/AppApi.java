/*
 * Builds and runs the app's server calls. Each public method assembles a parameter map, pairs it
 * with a parser in a JsonRequest and hands it to one NetWorkApi shared by all instances, returning
 * the parsed bean or throwing. Login, bill list and bill detail add the fixed curVer and os
 * parameters; uploadData sends its map unchanged as a POST.
 */
package com.draririo.vehiclecheck.network;

import android.content.Context;
import android.text.TextUtils;

import com.draririo.vehiclecheck.commons.error.CommException;
import com.draririo.vehiclecheck.commons.error.CommParseException;
import com.draririo.vehiclecheck.model.BillBaseInfoBean;
import com.draririo.vehiclecheck.model.BillListBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.model.UploadDataResultBean;
import com.draririo.vehiclecheck.parser.AbstractParser;
import com.draririo.vehiclecheck.parser.LoginParser;
import com.draririo.vehiclecheck.parser.UploadDataResultParser;
import com.draririo.vehiclecheck.util.MD5Utils;
import com.draririo.vehiclecheck.util.UrlUtils;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.NetWorkApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求api
 */
public class AppApi {

/** 服务器根地址：JVM 属性 total.server（以 / 结尾），默认公司服务器 */
public static final String SERVER = System.getProperty("total.server", "http://203.0.113.10:8090/");
/**
 * Computed once at class load, so changing the total.server property afterwards has no effect on
 * any URL.
 */
public static final String TOTAL_HOST = SERVER + "total-app/app/";
	private Context mContext;
	private static NetWorkApi mNetworkApi;

	public AppApi(Context context) {
		mContext = context;
		// Only the first instance builds the shared client, so that context's CommonHeader serves
		// every later request. Later contexts are kept only in mContext.
		if (mNetworkApi == null) {
			mNetworkApi = new NetWorkApi(context, new CommonHeader(context));
		}
	}

	/**
	 * Returns a fresh map on every call. Callers merge it last, so its curVer and os overwrite
	 * same-named caller keys; for example, an os=ios passed in is sent as android.
	 */
	private static Map<String, String> getDefaultParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("curVer", "1.0");
		params.put("os", "android");
		return params;
	}
    /**
     * 登录
     *
     * @param flag      登录标识，为空时不传
     * @throws IOException
     */
    public LoginResBean httpLogin(String phoneNum, String pwd, String flag) throws CommParseException, CommException, IOException, VolleyError {
        String url = UrlUtils.newUrl(TOTAL_HOST, "user/sign-in");
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", phoneNum);
        // The plain password is never placed in the map; only the result of MD5Utils.getMD5Code is
        // sent.
        params.put("password", MD5Utils.getMD5Code(pwd));
        if (!TextUtils.isEmpty(flag)) {
            params.put("loginflag", flag);
        }
        params.putAll(getDefaultParams());
        JsonRequest<LoginResBean> request = new JsonRequest<>(url, params, new LoginParser());
        return mNetworkApi.request(request);
    }

    /**
     * 查询订单列表
     */
    public BillListBean getBillList(String url, HashMap<String, String> params, AbstractParser<?> parser) throws CommParseException, CommException, IOException, VolleyError {
        Map<String, String> requestParams = new HashMap<>();
        // params may be null. It is copied, not modified, so the caller's map stays untouched.
        if (params != null) {
            requestParams.putAll(params);
        }
        requestParams.putAll(getDefaultParams());
        JsonRequest<BillListBean> request = new JsonRequest<>(url, requestParams, parser);
        return mNetworkApi.request(request);
    }

    /**
     * 获取订单基本信息
     */
    public BillBaseInfoBean getBillBaseDetail(String url, HashMap<String, String> params, AbstractParser<?> parser) throws CommParseException, CommException, IOException, VolleyError {
        Map<String, String> requestParams = new HashMap<>();
        if (params != null) {
            requestParams.putAll(params);
        }
        requestParams.putAll(getDefaultParams());
        JsonRequest<BillBaseInfoBean> request = new JsonRequest<>(url, requestParams, parser);
        return mNetworkApi.request(request);
    }

    /**
     * 上传数据（POST）
     */
    public UploadDataResultBean uploadData(String url, Map<String, String> params) throws CommParseException, CommException, IOException, VolleyError {
        // No default parameters are added and params is passed straight through, so the caller
        // must supply every field the upload needs.
        JsonRequest<UploadDataResultBean> request = new JsonRequest<>(Request.Method.POST, url, params, new UploadDataResultParser());
        return mNetworkApi.request(request);
    }
}
