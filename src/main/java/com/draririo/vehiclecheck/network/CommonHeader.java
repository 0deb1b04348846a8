/*
 * Supplies the header map that NetWorkApi attaches to requests. Device facts (IMEI, MAC, model,
 * brand, apn) and a persisted id58 are captured once in the constructor. OS version, city id and
 * netType are read again on every get().
 */
package com.draririo.vehiclecheck.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draririo.vehiclecheck.util.DeviceInfoUtils;
import com.draririo.vehiclecheck.util.SharePersistentUtils;
import com.draririo.vehiclecheck.util.StringUtils;
import com.dortefen.commoncode.image.NetUtils;
import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CommonHeader implements ICommonHeader {

	public static String TAG = "CommonHeader";

	private final Context mContext;

	private String mUid;
	private String mUa;
	private String mChannelId;
	private String mImei;
	private String mDeviceUUID;
	private String mProductId;
	private String mVersion;
	private String bangbangid;
	private String mId58;
	private String mBrand;
	private String mMac;
	private String mNetType;
	private static String deviceID;

	private synchronized String getDeviceUUID() {
		if (TextUtils.isEmpty(mDeviceUUID)) {
		}
		return mDeviceUUID;
	}

	private String nvl(String v) {
		if (TextUtils.isEmpty(v)) {
			v = "";
		}
		return v;
	}

	/**
	 * IMEI, MAC, model and brand each fall back to "-1" on their own exception, while the network
	 * type falls back to "". A failed lookup therefore affects only its own field.
	 */
	public CommonHeader(Context context) {
		this.mContext = context;
		try {
			mImei = DeviceInfoUtils.getImei(mContext);
		} catch (Exception e) {
			mImei = "-1";
		}
		try {
			mMac = DeviceInfoUtils.getMacAddress(mContext);
		} catch (Exception e) {
			mMac = "-1";
		}
		try {
			mUa = StringUtils.nvl(Build.MODEL);
		} catch (Exception e) {
			mUa = "-1";
		}
		try {
			mBrand = StringUtils.nvl(Build.BRAND);
		} catch (Exception e) {
			mBrand = "-1";
		}
		try {
			mNetType = StringUtils.nvl(URLEncoder.encode(StringUtils.nvl(NetUtils.getNetType(mContext)), "utf-8"));
		} catch (Exception e) {
			mNetType = "";
		}

		mId58 = SharePersistentUtils.getStringWithValue(context, "cookie_id_58","");

		if(TextUtils.isEmpty(mId58)) {
			try {
				Random r = new Random();
				// Shifting the time left six bits frees the low six bits for r.nextInt(64), which
				// gives 0 to 63, so the OR never touches the time bits. For example, 1000 ms with
				// r = 5 gives 64005. The id is saved so later instances reuse it.
				mId58 = String.valueOf((System.currentTimeMillis() << 6) | r.nextInt(64));

				SharePersistentUtils.saveString(context, "cookie_id_58", mId58);
			} catch (Exception e) {
				mId58 = "";
			}
		}
	}

	@Override
	public Map<String, String> get() {
		Map<String, String> header = new HashMap<String, String>();

		String osv = Build.VERSION.RELEASE;
		header.put("Accept-Encoding", "gzip,deflate");
		header.put("imei", mImei);
		header.put("uuid", getDeviceUUID());
		header.put("productorid", mProductId);
		header.put("ua", mUa);
		header.put("platform", "android");
		header.put("version", mVersion);
		try {
			header.put("osv", nvl(URLEncoder.encode(osv, "utf-8")));
		} catch (UnsupportedEncodingException e) {}
		header.put("channelid", mChannelId);
		header.put("apn", mNetType);

		// Outside any try, so an exception from reading or encoding the city id leaves get()
		// without returning a map. The one-argument encode uses the platform default charset.
		header.put("cid", URLEncoder.encode(SharePersistentUtils.getString(mContext, "hybrid_city_id")));


		header.put("brand", mBrand);
		header.put("m", mMac);
		try {
			header.put("netType", nvl(URLEncoder.encode(nvl(NetUtils.getNewNetType(mContext)), "utf-8")));
		} catch (Exception e) {
			header.put("netType", "-1");
		}

		header.put("bangbangid", bangbangid);
		header.put("id58",mId58);
		header.remove("Cookie"); // 去除默认的无用Cookie
		return header;
	}

}
