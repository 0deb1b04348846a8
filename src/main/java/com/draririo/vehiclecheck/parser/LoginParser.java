/*
 * Parses a login reply into a LoginResBean, mapping returnCode to a numeric code and copying the
 * server time, token and user fields from returnData. Each exception is logged and swallowed
 * rather than thrown. An empty string or malformed JSON yields null. A later failure, such as a
 * returnData or user that is not an object, returns the bean filled up to that point.
 */
package com.draririo.vehiclecheck.parser;

import android.util.Log;

import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 json 解析类
 */
public class LoginParser extends AbstractParser<LoginResBean> {
	public LoginParser() {
	}

	@Override
	public LoginResBean parse(String returnstr) throws JSONException {
		LoginResBean resp = null;
		try {
			if (!StringUtils.isEmpty(returnstr)) {
				JSONObject json = new JSONObject(returnstr);
				resp = new LoginResBean();

				if (json.has("returnCode")) {
					String code = json.getString("returnCode");
					// Only the exact text "200" maps to 0, and any other code, such as "500", maps
					// to 1. Without a returnCode, the bean keeps its initial code.
					resp.setCode("200".equals(code) ? 0 : 1);
				}

				if (json.has("returnMsg")) {
					resp.setMsg(json.getString("returnMsg"));
				}

				if (json.has("returnData")) {
					JSONObject returnDataJson = json.getJSONObject("returnData");
					if (returnDataJson.has("sysTime")) {
						resp.setSysTime(returnDataJson.getString("sysTime"));
					}

					if (returnDataJson.has("token")) {
						resp.setToken(returnDataJson.getString("token"));
					}

					if (returnDataJson.has("user")) {
						JSONObject userJson = returnDataJson.getJSONObject("user");

						if (userJson.has("loginName")) {
							resp.setLoginName(userJson.getString("loginName"));
						}

						if (userJson.has("realName")) {
							resp.setRealName(userJson.getString("realName"));
						}

						if (userJson.has("mechanism")) {
							resp.setMechanism(userJson.getString("mechanism"));
						}

						if (userJson.has("userType")) {
							resp.setUserType(userJson.getString("userType"));
						}
					}
				}

			}
		} catch (Exception e) {
			Log.e("LoginParser", "parser login json error", e);
		}
		return resp;
	}
}
