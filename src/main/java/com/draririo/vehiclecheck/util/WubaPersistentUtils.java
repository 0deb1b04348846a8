/*
 * Stores and reads the client's settings and cached state as key/value pairs, each public static
 * method wrapping one or a few calls to SharePersistentUtils with a fixed file name and key.
 * Values are spread over the SHARED_NAME, SHARED_NAME_PROCESS and MAIN_NAME files, and many calls
 * use SharePersistentUtils overloads that pass no file name at all. A getter only sees what a
 * setter wrote when both pass the same file argument and the same key. The overload is picked by
 * argument types: (Context, String, String) is file plus key, while a boolean, int or long third
 * argument makes it key plus default with no file. A few methods do more than pass through: a
 * read-and-clear flag, comma-joined records, a Base64-encoded serialized map and a last-value
 * duplicate check.
 */
package com.draririo.vehiclecheck.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 客户端持久化存储，主要使用SharedPreferences实现
 */
public class WubaPersistentUtils {

	/**
	 * Platform API level, filled once by the static block below; it stays 0 when reading
	 * Build.VERSION.SDK_INT throws.
	 */
	private static int SDK_LEVEL = 0;
	/**
	 * The literal "com.dortefen" used by most methods here is this same file name. Likewise
	 * "com.dortefen_process" is SHARED_NAME_PROCESS. Keys written through either spelling therefore
	 * live in one store and can overwrite each other.
	 */
	public static final String SHARED_NAME = "com.dortefen";
	/**
	 * Second file name. The IM anonymous session, the IM offline start id and time, the
	 * update-notify and last-update-version values, the bus state, the push minute, the city
	 * version, the DB update flag, the picture-load version and the action-log flag are kept here,
	 * apart from SHARED_NAME.
	 */
	public static final String SHARED_NAME_PROCESS = "com.dortefen_process";
	/**
	 * File name used only by the version-name, old-version-name, version-change and
	 * first-start-push methods at the top of the class; no other method here passes MAIN_NAME.
	 */
	private static final String MAIN_NAME = "wuba_main";
	private static final HashMap<String, SharedPreferences> mPrefsMap;
	static {
		// Runs once when the class loads. Catching the exception keeps class initialization from
		// failing when the API level can't be read, and SDK_LEVEL then falls back to 0.
		try {
			SDK_LEVEL = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			SDK_LEVEL = 0;
		}

		mPrefsMap = new HashMap<String, SharedPreferences>();
	}

	/**
	 * Reads versionName from MAIN_NAME. oldversionName is a separate key in the same file, so
	 * saving one of the two never changes the other; callers keep them in step themselves.
	 */
	public static String getVersionName(Context context) {
		return SharePersistentUtils.getString(context, MAIN_NAME, "versionName");
	}

	public static void saveVersionName(Context context, String versionName) {
		SharePersistentUtils.saveString(context, MAIN_NAME, "versionName",
				versionName);
	}

	public static String getOldVersionName(Context context) {
		return SharePersistentUtils.getString(context, MAIN_NAME,
				"oldversionName");
	}

	public static void saveOldVersionName(Context context, String versionName) {
		SharePersistentUtils.saveString(context, MAIN_NAME, "oldversionName",
				versionName);
	}

	/**
	 * The -1 default separates "never saved" from a stored value. That only holds as long as no
	 * caller saves -1 through saveVersionIsChanage.
	 */
	public static int versionIsChanage(Context context) {
		return SharePersistentUtils.getInt(context, MAIN_NAME,
				"versionIsChanage", -1);
	}

	public static void saveVersionIsChanage(Context context,
			int versionIsChanage) {
		SharePersistentUtils.saveInt(context, MAIN_NAME, "versionIsChanage",
				versionIsChanage);
	}

	/**
	 * Read-and-clear: when the stored flag is true it is rewritten as false before true is
	 * returned, so two calls in a row give true, then false. No method in this class writes true
	 * to first_start_push.
	 */
	public static boolean isFirstStartPush(Context context) {
		boolean isFirst = SharePersistentUtils.getBoolean(context, MAIN_NAME,
				"first_start_push");
		// The write only happens when the flag was true, so a false read leaves the store
		// untouched.
		if (isFirst)
			SharePersistentUtils.saveBoolean(context, MAIN_NAME,
					"first_start_push", false);
		return isFirst;
	}

	/**
	 * A long read through the file-plus-key overload, which takes no explicit default.
	 * saveNetworkConnectTime writes the same file and key.
	 */
	public static long getLastNetworkConnectTime(Context context) {
		return SharePersistentUtils.getLong(context, SHARED_NAME,
				"last_network_connect_time");
	}

	public static void saveNetworkConnectTime(Context context,
			long last_network_connect_time) {
		SharePersistentUtils.saveLong(context, SHARED_NAME,
				"last_network_connect_time", last_network_connect_time);
	}

	public static String getHidThirdLogin(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"HIDDEN_THIRD_LOGIN");
	}

	/**
	 * The caller's uid is stored as text under HIDDEN_THIRD_LOGIN in the same file that
	 * getHidThirdLogin reads.
	 */
	public static void saveHidThirdLogin(Context context, String uid) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"HIDDEN_THIRD_LOGIN", uid);
	}

	public static String getOauthId(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen", "oauthid");
	}

	public static void saveOauthId(Context context, String oauthid) {
		SharePersistentUtils.saveString(context, "com.dortefen", "oauthid", oauthid);
	}

	/**
	 * Deletes the entry instead of writing an empty string. A later getOauthId then sees the key
	 * as missing, the same as before any save.
	 */
	public static void removeOauthId(Context context) {
		SharePersistentUtils.removePerference(context, "com.dortefen", "oauthid");
	}

	public static String getOauthVericode(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"loginvericode");
	}

	public static void saveOauthVericode(Context context, String vericode) {
		SharePersistentUtils.saveString(context, "com.dortefen", "loginvericode",
				vericode);
	}

	public static String getOauthOrilen(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen", "len");
	}

	/**
	 * The length is kept as a String, not an int, so callers parse it themselves after
	 * getOauthOrilen.
	 */
	public static void saveOauthOrilen(Context context, String orilen) {
		SharePersistentUtils.saveString(context, "com.dortefen", "len", orilen);
	}

	public static String getUpdateApkVersionNumber(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"UPDATE_APK_VERSION_NUMBER");
	}

	public static void saveUpdateApkVersionNumber(Context context,
			String versionNumber) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"UPDATE_APK_VERSION_NUMBER", versionNumber);
	}

	public static String getPreUpdateApkVersionNumber(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"PRE_UPDATE_APK_VERSION_NUMBER");
	}

	public static void savePreUpdateApkVersionNumber(Context context,
			String versionNumber) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"PRE_UPDATE_APK_VERSION_NUMBER", versionNumber);
	}

	public static String getPreUpdateApkForce(Context context) {
		return SharePersistentUtils.getStringWithValue(context,
				"PRE_UPDATE_APK_VERSION_NUMBER", "");
	}

	public static void savePreUpdateApkForce(Context context, String flag) {
		SharePersistentUtils.saveString(context,
				"PRE_UPDATE_APK_VERSION_NUMBER", flag);
	}

	public static boolean isClientNewVersion(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"IS_CLIENT_NEW_VERSION");
	}

	public static void saveClientNewVersion(Context context, boolean flag) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"IS_CLIENT_NEW_VERSION", flag);
	}

	public static String getLocationCityId(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_city_id");
	}

	public static void saveLocationCityId(Context context,
			String location_city_id) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_city_id", location_city_id);
	}

	/**
	 * Joins the stored city, region and business-area ids into one comma-separated string, always
	 * in that order.
	 */
	public static String getLocCAB(Context context) {
		String cid = getLocationCityId(context);
		// TextUtils.isEmpty treats null and "" alike, so a missing id becomes "" instead of the
		// text "null" that string concatenation would produce.
		cid = TextUtils.isEmpty(cid) ? "" : cid;
		String rid = getLocationRegionId(context);
		rid = TextUtils.isEmpty(rid) ? "" : rid;
		String bid = getLocationBusinessareaId(context);
		bid = TextUtils.isEmpty(bid) ? "" : bid;
		// The result always has exactly two commas, so each part keeps its position. City 1,
		// region unset and business area 7 give "1,,7"; all three unset give ",,".
		return cid + "," + rid + "," + bid;
	}

	public static String getLocationCityName(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_city_name");
	}

	public static void saveLocationCityName(Context context,
			String location_city_name) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_city_name", location_city_name);
	}

	public static String getLocationCityDirname(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_city_dir");
	}

	public static void saveLocationCityDirname(Context context,
			String location_city_dir) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_city_dir", location_city_dir);
	}

	public static String getAppVersionName(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"APPE_VERSION_NAME");
	}

	public static void saveAppVersionName(Context context, String appeVer) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"APPE_VERSION_NAME", appeVer);
	}

	/**
	 * 存储列表页面到房源页面传递数据的状态
	 */
	public static int getFlagSensorToList(Context context) {
		// The (Context, String, String) form is the file-plus-key overload, so no explicit default
		// is given; saveFlagSensorToList writes the same key.
		return SharePersistentUtils.getInt(context, "com.dortefen",
				"FLAG_SENSOR_TO_LIST");
	}

	public static void saveFlagSensorToList(Context context, int toListFlag) {
		SharePersistentUtils.saveInt(context, "com.dortefen", "FLAG_SENSOR_TO_LIST",
				toListFlag);
	}

	/**
	 * 存储设置中浏览模式
	 */
	public static String getSettingBrowModel(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"setting_brow_model");
	}

	public static void saveSettingBrowModel(Context context,
			String settingBrowModel) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"setting_brow_model", settingBrowModel);
	}

	/** 是否推送声音的标记 */
	private static final String news_radio_close = "news_radio_close";
	private static final String news_radio_open = "news_radio_open";
	private static final String news_radio_key = "news_radio_key";

	/**
	 * Returns the raw marker text written by saveNewsRadioState, "news_radio_open" or
	 * "news_radio_close", or SharePersistentUtils's missing-key result before the first save.
	 * Callers compare text, not a boolean.
	 */
	public static String getNewsRadioStateString(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				news_radio_key);
	}

	/**
	 * Stores the choice as one of two marker strings instead of a boolean entry: true writes
	 * news_radio_open, false writes news_radio_close, both under news_radio_key.
	 */
	public static void saveNewsRadioState(Context context,
			boolean newsRadioState) {
		if (newsRadioState) {
			SharePersistentUtils.saveString(context, "com.dortefen", news_radio_key,
					news_radio_open);
		} else {
			SharePersistentUtils.saveString(context, "com.dortefen", news_radio_key,
					news_radio_close);
		}
	}

	/** 是否推荐猜你喜欢 */
	private static final String news_guessfavorite_key = "news_guessfavorite_key";

	/**
	 * Defaults to true, so the setting counts as on until saveGuessFavoriteSetting stores false.
	 */
	public static boolean isGuessFavoriteOpen(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				news_guessfavorite_key, true);
	}

	public static void saveGuessFavoriteSetting(Context context,
			boolean guessFavoriteOpen) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				news_guessfavorite_key, guessFavoriteOpen);
	}
	
	/**
	 * 详情照片滑动设置
	 * @param context
	 * @param isdetailslideopen
	 */
	public static void saveDetailSlideSetting(Context context,
			boolean isdetailslideopen) {
		// Written under detail_slide_key in the same file that isDetailSlideOpen reads.
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"detail_slide_key", isdetailslideopen);
	}
	
	/**
	 * 返回详情滑动状态
	 */
	public static boolean isDetailSlideOpen(Context context) {
		// The true default means the slide setting is on before anything has been saved.
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"detail_slide_key", true);
	}
	
	

	/**
	 * 猜你喜欢消息数目
	 */
	public static String getGuessMsg(Context context) {
		// Defaults to "0", so a count that was never saved reads as zero. The count is kept as
		// text, so callers parse it.
		return SharePersistentUtils.getString(context, "com.dortefen",
				"new_guess_favorite_msg", "0");
	}

	public static void saveGuessMsgNum(Context context, String guessMessage) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"new_guess_favorite_msg", guessMessage);
	}

	/** 是否推荐咨询 */

	private static final String news_interview_key = "news_interview_key";
	private static final String tel_feedback_key = "tel_feedback_key";

	public static boolean getTelFeedBack(Context context) {
		// The boolean third argument selects the key-plus-default overload, so no file name is
		// passed here, unlike the neighbouring getters that pass "com.dortefen". The default is
		// true.
		return SharePersistentUtils.getBoolean(context, tel_feedback_key, true);
	}

	/**
	 * 猜你喜欢消息的时间
	 */
	public static String getGuessMsgDate(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"guess_favorite_date");
	}

	public static void saveGuessMsgDate(Context context, String guessMessageDate) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"guess_favorite_date", guessMessageDate);
	}

	/**
	 * Defaults to true, like the other opt-out settings above; saveInterviewSetting writes the
	 * same file and key.
	 */
	public static boolean isInterviewOpen(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				news_interview_key, true);
	}

	public static void saveInterviewSetting(Context context, boolean interview) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				news_interview_key, interview);
	}

	/** 陀螺仪 sensor_rate_key **/

	private static final String sensor_rate_key = "sensor_rate_key";

	public static String getSettingSensorRateKey(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				sensor_rate_key);
	}

	public static void saveSettingSensorRateKey(Context context,
			String rateKey) {
		SharePersistentUtils.saveString(context, "com.dortefen", sensor_rate_key,
				rateKey);
	}

	public static String getSettingNewsRemindKeyShare(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"news_remind_key");
	}

	public static String getLocationBusinessareaId(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_businessarea_id");
	}

	public static void saveLocationBusinessareaId(Context context,
			String location_businessarea_id) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_businessarea_id", location_businessarea_id);
	}

	public static String getLocationRegionId(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_region_id");
	}

	public static void saveLocationRegionId(Context context,
			String location_region_id) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_region_id", location_region_id);
	}

	/**
	 * 经纬度
	 * 
	 * @return
	 */
	public static String getLat(Context context) {
		// Latitude and longitude are separate text entries under keys with no file name. saveLat
		// and saveLon write independently, so a caller that updates one must also update the other
		// to keep the pair consistent.
		return SharePersistentUtils.getString(context, "lat");
	}

	public static void saveLat(Context context, String lat) {
		SharePersistentUtils.saveString(context, "lat", lat);
	}

	public static String getLon(Context context) {
		return SharePersistentUtils.getString(context, "lon");
	}

	public static void saveLon(Context context, String lon) {
		SharePersistentUtils.saveString(context, "lon", lon);
	}

	/**
	 * 经纪人标签数据
	 * 
	 * @return
	 */
	public static String getOwner(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen", "owner");
	}

	public static void saveOwner(Context context, String owner) {
		SharePersistentUtils.saveString(context, "com.dortefen", "owner", owner);
	}

	public static String getNearSearcherHistory(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"near_searcher_history");
	}

	public static void saveNearSearcherHistory(Context context,
			String searcherHistory) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"near_searcher_history", searcherHistory);
	}

	public static String getSearcherHistory(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"searcher_history");
	}

	public static void saveSearcherHistory(Context context,
			String searcherHistory) {
		SharePersistentUtils.saveString(context, "com.dortefen", "searcher_history",
				searcherHistory);
	}

	/**
	 * The argument order is (history, cate), and cate itself becomes the key in "com.dortefen". A
	 * cate equal to another key in that file, such as "city" or "owner", overwrites that entry.
	 */
	public static void saveCateSearcherHistory(Context context,
			String searcherHistory, String cate) {
		SharePersistentUtils.saveString(context, "com.dortefen", cate,
				searcherHistory);
	}

	/**
	 * Reads back whatever saveCateSearcherHistory stored under the same cate string; a different
	 * cate spelling is a different entry.
	 */
	public static String getCateSearcherHistory(Context context, String cate) {
		return SharePersistentUtils.getString(context, "com.dortefen", cate);
	}

	public static String getCateUrl(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen", "CATE_URL");
	}

	public static void saveCateUrl(Context context, String cateurl) {
		SharePersistentUtils.saveString(context, "com.dortefen", "CATE_URL", cateurl);
	}

	/**
	 * 存储手势从周边到列表状态
	 * 
	 * @param context
	 */
	public static int getFlagSensorToNear(Context context) {
		return SharePersistentUtils.getInt(context, "com.dortefen",
				"FLAG_SENSOR_TO_NEAR");
	}

	public static void saveFlagSensorToNear(Context context, int toNearFlag) {
		SharePersistentUtils.saveInt(context, "com.dortefen", "FLAG_SENSOR_TO_NEAR",
				toNearFlag);
	}

	/**
	 * 是否展示过滑动提示tip
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean hadShowPagerLeadingTip(Context context) {
		// Reports whether the pager tip has been marked as shown; setShowPagerLeadingTip is the
		// only writer in this class.
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"detail_pager_tip_image");
	}

	/**
	 * 展示过滑动提示tip
	 * 
	 * @param context
	 */
	public static void setShowPagerLeadingTip(Context context) {
		// Only ever writes true. No method in this class writes false to detail_pager_tip_image,
		// so once marked the tip stays marked.
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"detail_pager_tip_image", true);
	}

	public static boolean hadShowHousCalLeadingTip(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"hos_cal_tip_image");
	}

	/**
	 * 展示 二手房 房源计算器滑动提示tip
	 * 
	 * @param context
	 */
	public static void setShowHousCalTip(Context context) {
		// Like the pager tip, this marker is only ever set to true here.
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"hos_cal_tip_image", true);
	}

	public static boolean hadShowBrokerMapLeadingTip(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"house_broker_tip_image");
	}

	/**
	 * 店面和经纪人地图模式tip
	 * 
	 * @param context
	 */
	public static void setShowBrokerMapTip(Context context) {
		// Writes true only; hadShowBrokerMapLeadingTip reads the same key from the same file.
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"house_broker_tip_image", true);
	}

	public static String getSelectCityDir(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"select_city_dir");
	}

	public static void saveSelectCityDir(Context context, String selectCityDir) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"select_city_dir", selectCityDir);
	}

	public static boolean versionIsUpdate(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"versionIsUpdate");
	}

	public static void saveVersionIsUpdate(Context context,
			boolean versionIsUpdate) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"versionIsUpdate", versionIsUpdate);
	}

	/**
	 * The login identity keys USERNAME, MD5PWD and USERID use the overloads with no file name.
	 */
	public static String getUsername(Context context) {
		return SharePersistentUtils.getString(context, "USERNAME");
	}

	public static String getMd5pwd(Context context) {
		return SharePersistentUtils.getString(context, "MD5PWD");
	}

	public static String getUserId(Context context) {
		return SharePersistentUtils.getString(context, "USERID");
	}

	public static void saveUsername(Context context, String username) {
		SharePersistentUtils.saveString(context, "USERNAME", username);
	}

	public static void saveUserId(Context context, String userId) {
		SharePersistentUtils.saveString(context, "USERID", userId);
	}

	public static void saveMd5Pwd(Context context, String md5pwd) {
		SharePersistentUtils.saveString(context, "MD5PWD", md5pwd);
	}

	public static void saveNickName(Context context, String nickName) {
		SharePersistentUtils.saveString(context, "NICKNAME", nickName);
	}

	public static String getNickName(Context context) {
		return SharePersistentUtils.getString(context, "NICKNAME");
	}

	/**
	 * Writes the three keys that getUsername, getMd5pwd and getUserId read, in the order username,
	 * MD5PWD, USERID.
	 */
	public static void saveUser(Context context, String username,
			String md5pwd, String userId) {
		SharePersistentUtils.saveString(context, "USERNAME", username);
		SharePersistentUtils.saveString(context, "MD5PWD", md5pwd);
		SharePersistentUtils.saveString(context, "USERID", userId);
	}

	/**
	 * 保存用户名和用户ID
	 * 
	 * @param context
	 * @param phoneNum
	 * @param userId
	 */
	public static void saveUser(Context context, String phoneNum, String userId) {
		// The two-argument form stores the phone number under USERNAME, not user_phone, and leaves
		// MD5PWD as it was.
		SharePersistentUtils.saveString(context, "USERNAME", phoneNum);
		SharePersistentUtils.saveString(context, "USERID", userId);
	}

	public static void saveUserPhone(Context context, String userPhone) {
		SharePersistentUtils.saveString(context, "user_phone", userPhone);
	}

	public static String getUserPhone(Context context) {
		return SharePersistentUtils.getString(context, "user_phone");
	}

	// popu
	public static void saveMyPopularization(Context context,
			Boolean isPopu_show, String popuTitle, String popuPhone) {

		// Writes the three keys with no file name that getShowMyPopu, getMyPopuTitle and
		// getMyPopuPhone read. saveShowMyPopu and saveMyPopuPhone each update one field of this
		// group.
		SharePersistentUtils.saveBoolean(context, "show_popu", isPopu_show);
		SharePersistentUtils.saveString(context, "popu_title", popuTitle);
		SharePersistentUtils.saveString(context, "popu_phone", popuPhone);

	}

	public static Boolean getShowMyPopu(Context context) {
		// Returns a boxed Boolean; with the false default, an unset flag reads as false and never
		// as null.
		return SharePersistentUtils.getBoolean(context, "show_popu", false);
	}

	public static void saveShowMyPopu(Context context, Boolean isPopu_show) {
		SharePersistentUtils.saveBoolean(context, "show_popu", isPopu_show);
	}

	public static String getMyPopuTitle(Context context) {
		// Reads with "" as the explicit default, so an unset title comes back empty instead of
		// depending on getString's missing-key result.
		return SharePersistentUtils.getStringWithValue(context, "popu_title",
				"");
	}

	/**
	 * Also defaults to ""; saveMyPopularization and saveMyPopuPhone both write this key.
	 */
	public static String getMyPopuPhone(Context context) {
		return SharePersistentUtils.getStringWithValue(context, "popu_phone",
				"");
	}

	public static void saveMyPopuPhone(Context context, String phone) {
		SharePersistentUtils.saveString(context, "popu_phone", phone);
	}

	/**
	 * 是否是首次启动轰炸
	 * 
	 * @param context
	 * @return
	 */
	public static String getHasRunnedKey(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"has_created_icon_key");
	}

	public static void saveHasRunnedKey(Context context, String hasRunnKey) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"has_created_icon_key", hasRunnKey);
	}

	/**
	 * 轰炸存储城市
	 * 
	 * @param context
	 */
	public static String getTableCity(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen", "city");
	}

	public static void saveTableCity(Context context, String city) {
		SharePersistentUtils.saveString(context, "com.dortefen", "city", city);
	}

	public static boolean dbFlagInquire(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"DB_FLAG_INQUIRE");
	}

	public static void saveDbFlagInquire(Context context, boolean dbFlag) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen", "DB_FLAG_INQUIRE",
				dbFlag);
	}

	public static boolean dbFlagUpdate(Context context) {
		// "com.dortefen_process" here is the same file as SHARED_NAME_PROCESS.
		return SharePersistentUtils.getBoolean(context, "com.dortefen_process",
				"DB_FLAG_UPDATE");
	}

	public static void saveDbFlagUpdate(Context context, boolean dbFlag) {
		// Stored in the process file, like dbFlagUpdate, and not next to DB_FLAG_INQUIRE in
		// "com.dortefen".
		SharePersistentUtils.saveBoolean(context, "com.dortefen_process",
				"DB_FLAG_UPDATE", dbFlag);
	}

	public static boolean declarationAccepted(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"declaration_accepted");
	}

	public static void saveDeclarationAccepted(Context context, boolean accepted) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"declaration_accepted", accepted);
	}

	// news_notify_key
	public static String getSettingNewsNotifyKey(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"news_notify_key");
	}

	public static void saveSettingNewsNotifyKey(Context context,
			String notifyKey) {
		SharePersistentUtils.saveString(context, "com.dortefen", "news_notify_key",
				notifyKey);
	}

	// 登录状态
	public static boolean isLogin(Context context) {
		// A single boolean with no file name. saveIsLogin is the only writer in this class, and
		// clearUserInfo does not change it.
		return SharePersistentUtils.getBoolean(context, "ISLOGIN");
	}

	public static void saveIsLogin(Context context, boolean isLogin) {
		SharePersistentUtils.saveBoolean(context, "ISLOGIN", isLogin);
	}

	public static int getIsAutoLogin(Context context) {
		// Defaults to 0 when nothing has been saved; the value is an int, not a boolean.
		return SharePersistentUtils.getInt(context, "ISAUTOLOGIN", 0);
	}

	public static void saveIsAutoLogin(Context context, int isAutoLogin) {
		SharePersistentUtils.saveInt(context, "ISAUTOLOGIN", isAutoLogin);
	}

	// 版本号
	public static void saveLoadPicVer(Context context, String picVerCode) {
		// The picture version goes into the process file under Load_Pic_Ver.
		SharePersistentUtils.saveString(context, "com.dortefen_process",
				"Load_Pic_Ver", picVerCode);
	}

	/**
	 * 聊天匿名session
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMAnomySession(Context context) {
		// Reads through the SHARED_NAME_PROCESS constant; setIMAnomySession writes the same file
		// and key.
		return SharePersistentUtils.getString(context, SHARED_NAME_PROCESS,
				"IM_ANOMY_LOGIN_SESSION");
	}

	public static void setIMAnomySession(Context context, String session) {
		SharePersistentUtils.saveString(context, SHARED_NAME_PROCESS,
				"IM_ANOMY_LOGIN_SESSION", session);
	}

	public static boolean isSingleActionlog(Context context) {
		return SharePersistentUtils.getBoolean(context, SHARED_NAME_PROCESS,
				"actionlog_singled");
	}

	/**
	 * Writes through the literal spelling of SHARED_NAME_PROCESS, which is the same string
	 * isSingleActionlog passes as a constant, so the pair matches.
	 */
	public static void setSingleActionLog(Context context, boolean flag) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen_process",
				"actionlog_singled", flag);
	}

	/**
	 * 存储更新失败的zip网址
	 * 
	 * @param context
	 * @param url
	 */
	public static void saveUpdateFailZipUrl(Context context, String url) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"UPDATE_FAIL_ZIP_URL", url);
	}

	/**
	 * 清除更新失败的zip网址
	 * 
	 * @param context
	 */
	public static void removeUpdateFailZipUrl(Context context) {
		// Removes the entry instead of writing an empty string, so the key reads as missing
		// afterwards.
		SharePersistentUtils.removePerference(context, "com.dortefen",
				"UPDATE_FAIL_ZIP_URL");
	}

	/**
	 * 版本偏好设置
	 * 
	 * @param context
	 * @param preference
	 */
	public static void saveVersionPreference(Context context, String preference) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"client_version_preference", preference);
	}

	public static String getCityId(Context context) {
		return SharePersistentUtils.getString(context, "hybrid_city_id");
	}

	public static String getCityName(Context context) {
		return SharePersistentUtils.getString(context, "hybrid_city_name");
	}

	public static String getCityDir(Context context) {
		return SharePersistentUtils.getString(context, "hybrid_city_dir");
	}

	/**
	 * Writes the three hybrid_city_ keys one after another with no file name; getCityId,
	 * getCityName and getCityDir read them back separately.
	 */
	public static void saveCity(Context context, String cityId,
			String cityName, String cityDir) {
		SharePersistentUtils.saveString(context, "hybrid_city_id", cityId);
		SharePersistentUtils.saveString(context, "hybrid_city_name", cityName);
		SharePersistentUtils.saveString(context, "hybrid_city_dir", cityDir);
	}

	/**
	 * 地图版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getMapVersion(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"MAP_ZOOM_VERSION");
	}

	public static void saveMapVersion(Context context, String version) {
		SharePersistentUtils.saveString(context, "com.dortefen", "MAP_ZOOM_VERSION",
				version);
	}

	/**
	 * 地图缩放
	 * 
	 * @param context
	 * @return
	 */
	public static String getMapZoom(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen", "MAP_ZOOM");
	}

	public static void saveMapZoom(Context context, String zoom) {
		SharePersistentUtils.saveString(context, "com.dortefen", "MAP_ZOOM", zoom);
	}

	/**
	 * 范围内搜索距离
	 * 
	 * @param context
	 * @return
	 */
	public static String getMapDistance(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"MAP_DISTANCE");
	}

	public static void saveMapDistance(Context context, String distance) {
		SharePersistentUtils.saveString(context, "com.dortefen", "MAP_DISTANCE",
				distance);
	}

	/**
	 * 地图获取房源错误类型
	 */
	public static String getErrorType(Context context) {
		return SharePersistentUtils.getString(context, "error_type");
	}

	public static void saveErrorType(Context context, String error_type) {
		SharePersistentUtils.saveString(context, "error_type", error_type);
	}

	/**
	 * 区域目录名
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocationRegionDirname(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_region_dir");
	}

	public static void saveLocationRegionDirname(Context context, String dirname) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_region_dir", dirname);
	}

	/**
	 * 区域名
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocationRegionName(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_region_name");
	}

	public static void saveLocationRegionName(Context context, String name) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_region_name", name);
	}

	/**
	 * 商圈目录名
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocationBusinessArea(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_businessarea_dir");
	}

	public static void saveLocationBusinessArea(Context context, String dirname) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_businessarea_dir", dirname);
	}

	// 商圈名
	public static String getLocationBusinessName(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_businessarea_name");
	}

	public static void saveLocationBusinessName(Context context, String name) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"location_businessarea_name", name);
	}

	// --------------------------------------------
	// 地图搜索框
	// 搜索框内容
	public static String getLocationText(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"location_text");
	}

	public static void saveLocationText(Context context, String location) {
		SharePersistentUtils.saveString(context, "com.dortefen", "location_text",
				location);
	}

	// 交给H5的提示语location
	public static String getLocationAddressName(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"address_send_to_web");
	}

	public static void saveLocationAddressName(Context context, String address) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"address_send_to_web", address);
	}

	/**
	 * 推送白名单ver
	 * 
	 * @param context
	 * @return
	 */
	public static String getWhiteListVer(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"white_list_ver");
	}

	public static void saveWhiteListVer(Context context, String ver) {
		SharePersistentUtils.saveString(context, "com.dortefen", "white_list_ver",
				ver);
	}

	/**
	 * 推送白名单内容
	 * 
	 * @param context
	 * @return
	 */
	public static String getWhiteListContent(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"white_list_content");
	}

	public static void saveWhiteListContent(Context context, String content) {
		SharePersistentUtils.saveString(context, "com.dortefen",
				"white_list_content", content);
	}

	/**
	 * 快捷方式引导标记
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasUsedShortcutLeadingTip(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"has_used_shortcut_leading_tip");
	}

	public static void setUsedShortcutLeadingTip(Context context) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"has_used_shortcut_leading_tip", true);
	}

	/**
	 * 普通话、方言设置时间戳
	 * 
	 * @param context
	 * @param data
	 */
	public static void saveRecordMandarin(Context context, String data) {
		SharePersistentUtils.saveString(context, "com.dortefen", "mandarin_time",
				data);
	}

	public static String getRecordMandarin(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"mandarin_time");
	}

	public static void saveRecordLocalism(Context context, String data) {
		SharePersistentUtils.saveString(context, "com.dortefen", "localism_time",
				data);
	}

	public static String getRecordLocalism(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"localism_time");
	}

	/**
	 * 语音提问号码
	 * 
	 * @param context
	 * @param number
	 */
	public static void saveRecordNumber(Context context, String number) {
		// Uses the SHARED_NAME constant, which is the same file as the "com.dortefen" literal used
		// elsewhere.
		SharePersistentUtils.saveString(context, SHARED_NAME, "record_tel_number",
				number);
	}

	public static String getRecordNumber(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"record_tel_number");
	}

	/**
	 * 语音提问--语言类型
	 * 
	 * @param context
	 * @param type
	 */
	public static void saveLocalismType(Context context, String type) {
		SharePersistentUtils.saveString(context, SHARED_NAME, "record_language_type",
				type);
	}

	public static String getLocalismType(Context context) {
		// Defaults to "0" when no language type has been saved.
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"record_language_type", "0");
	}

	/**
	 * 是否允许语音的权限，permission 为 1 时允许
	 * 
	 * @param context
	 * @param permission
	 */
	public static void saveSpeakPermission(Context context, int permission) {
		// Only permission == 1 stores true; 0, 2 or -1 all store false. The int is folded to a
		// boolean, so the original value can't be recovered.
		SharePersistentUtils.saveBoolean(context, SHARED_NAME, "record_permission",
				(permission == 1) ? true : false);
	}

	public static boolean getSpeakPermission(Context context) {
		// The true default means permission counts as granted before any save, while a saved 0
		// reads as false.
		return SharePersistentUtils.getBoolean(context, SHARED_NAME,
				"record_permission", true);
	}

	public static void saveFastLoadingVer(Context context, String ver) {
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"fast_speak_loading_version", ver);
	}

	public static String getFastLoadingVer(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"fast_speak_loading_version");
	}

	/**
	 * 推送是否重复
	 * 
	 * @param activity
	 * @param randomNumStr
	 * @return
	 */
	public static boolean isRepeatNotifyRandomNum(Activity activity,
			String randomNumStr) {
		// Detects a repeated notification by comparing the incoming number with the single value
		// stored last time.
		String storedNum = SharePersistentUtils.getString(activity, SHARED_NAME,
				"notify_random_num");
		// Equal to the stored value: the method reports a repeat and leaves the stored value
		// unchanged.
		if (storedNum.equals(randomNumStr))
			return true;
		else {
			// A new value replaces the stored one, so only the most recent number is remembered.
			// For "7", then "8", then "7", all three calls return false; only an immediate repeat
			// such as "7", "7" returns true the second time.
			SharePersistentUtils.saveString(activity, SHARED_NAME,
					"notify_random_num", randomNumStr);
			return false;
		}
	}

	/**
	 * 浏览历史引导页标示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hadShowBrowseHistoryHint(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"has_show_browse_history_hint");
	}

	public static void setShowBrowseHistoryHint(Context context) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"has_show_browse_history_hint", true);
	}

	/**
	 * 最近搜索引导页标示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hadShowSiftRecentHint(Context context) {
		return SharePersistentUtils.getBoolean(context, "com.dortefen",
				"has_show_sift_recent_hint");
	}

	public static void setShowSiftRecentHint(Context context) {
		SharePersistentUtils.saveBoolean(context, "com.dortefen",
				"has_show_sift_recent_hint", true);
	}

	/**
	 * 天气更新时间
	 */
	public static void saveUpdateWeatherTime(Context context, long time) {
		// The timestamp is a long in "com.dortefen"; getUpdateWeatherTime reads it through the
		// file-plus-key overload with no explicit default.
		SharePersistentUtils
				.saveLong(context, "com.dortefen", "weather_update_time", time);
	}

	public static long getUpdateWeatherTime(Context context) {
		return SharePersistentUtils.getLong(context, "com.dortefen",
				"weather_update_time");
	}

	/**
	 * 当前天气的城市
	 */
	public static void saveWeatherCity(Context context, String city) {
		// Stored under weather_city_dir. saveThirdWeatherCity uses a different key,
		// third_folder_weather_city_dir, so the two city values are independent.
		SharePersistentUtils.saveString(context, "com.dortefen", "weather_city_dir", city);
	}

	public static String getWeatherCity(Context context) {
		return SharePersistentUtils.getString(context, "com.dortefen",
				"weather_city_dir");
	}

	/**
	 * 第三方文件下的天气文件更新信息
	 * 
	 * @param context
	 * @param city
	 */
	public static void saveThirdWeatherCity(Context context, String city) {
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"third_folder_weather_city_dir", city);
	}

	public static String getThirdWeatherCity(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"third_folder_weather_city_dir");
	}

	/**
	 * 天气更新时间
	 */
	public static void saveThirdWeatherUpdateTime(Context context, long time) {
		SharePersistentUtils.saveLong(context, SHARED_NAME,
				"third_folder_weather_update_time", time);
	}

	public static long getThirdWeatherUpdateWeatherTime(Context context) {
		return SharePersistentUtils.getLong(context, SHARED_NAME,
				"third_folder_weather_update_time");
	}

	public static void saveThirdFolderVersion(Context context, String city,
			String verName) {
		// The city is appended to the key, giving one entry per city: city "bj" uses
		// third_folder_home_version_bj. A null city becomes the text "null" in the key, as Java
		// string concatenation does.
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"third_folder_home_version_" + city, verName);
	}

	public static String getThirdFolderVersion(Context context, String city) {
		// Must be called with the same city string used when saving, or it reads a different key.
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"third_folder_home_version_" + city);
	}

	public static String getTopActivityName(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"top_activity_name");
	}

	public static void saveTopActivityName(Context context, String activityName) {
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"top_activity_name", activityName);
	}

	public static boolean isBackByHome(Context context) {
		return SharePersistentUtils.getBoolean(context, SHARED_NAME,
				"is_back_by_home");
	}

	public static void saveBackByHome(Context context, boolean isBackByHome) {
		SharePersistentUtils.saveBoolean(context, SHARED_NAME,
				"is_back_by_home", isBackByHome);
	}

	public static void saveClickToBackTime(Context context, long time) {
		// The long is stored as its decimal text, so 1500 becomes "1500"; getClickToBackTime
		// returns that String, and callers parse it back.
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"click_to_back_time", String.valueOf(time));
	}

	public static String getClickToBackTime(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"click_to_back_time");
	}

	/**
	 * IM离线消息起始ID
	 */
	public static String getImOfflineStartId(Context context) {
		// The key name comes from Constant.IMChat, and the value lives in the process file
		// together with the start time below.
		return SharePersistentUtils.getString(context, SHARED_NAME_PROCESS,
				Constant.IMChat.IM_OFFLINE_START_ID);
	}

	public static void saveImOfflineStartId(Context context,
			String imOfflineStartId) {
		SharePersistentUtils.saveString(context, SHARED_NAME_PROCESS,
				Constant.IMChat.IM_OFFLINE_START_ID, imOfflineStartId);
	}

	/**
	 * IM离线消息起始时间
	 */
	public static String getImOfflineStartTime(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME_PROCESS,
				Constant.IMChat.IM_OFFLINE_START_TIME);
	}

	public static void saveImOfflineStartTime(Context context,
			String imOfflineStartTime) {
		SharePersistentUtils.saveString(context, SHARED_NAME_PROCESS,
				Constant.IMChat.IM_OFFLINE_START_TIME, imOfflineStartTime);
	}

	public static String getSettingUpdateNotifyKey(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME_PROCESS,
				"update_notify");
	}

	public static void saveSettingUpdateNotifyKey(Context context,
			String settingUpdateNotifyKey) {
		SharePersistentUtils.saveString(context, SHARED_NAME_PROCESS,
				"update_notify", settingUpdateNotifyKey);
	}

	public static String getLastTimeUpdateVersion(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME_PROCESS,
				"last_time_updata_version");
	}

	public static void saveLastTimeUpdateVersion(Context context,
			String lastTimeUpdateVersion) {
		SharePersistentUtils.saveString(context, SHARED_NAME_PROCESS,
				"last_time_updata_version", lastTimeUpdateVersion);
	}

	public static int getNotifyBusState(Context context) {
		return SharePersistentUtils.getInt(context, SHARED_NAME_PROCESS,
				"notify_bus_state");
	}

	public static void saveNotifyBusState(Context context, int busState) {
		SharePersistentUtils.saveInt(context, SHARED_NAME_PROCESS,
				"notify_bus_state", busState);
	}

	public static int getAdvPushMinute(Context context) {
		// The -1 default marks that no minute has been saved.
		return SharePersistentUtils.getInt(context, SHARED_NAME_PROCESS,
				"adv_push_time", -1);
	}

	public static void saveAdvPushMinute(Context context, int minute) {
		SharePersistentUtils.saveInt(context, SHARED_NAME_PROCESS,
				"adv_push_time", minute);
	}

	public static String getCityVer(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME_PROCESS,
				"city_ver");
	}

	public static void saveCityVer(Context context, String verName) {
		SharePersistentUtils.saveString(context, SHARED_NAME_PROCESS,
				"city_ver", verName);
	}

	/**
	 * 发布页图片缓存，以Base64编码的序列化对象保存
	 * 
	 * @param context
	 * @return 读取失败时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String, String> getPublishCachePic(
			Context context) {
		// Reads the Base64 text that savePublishCachePic stored and turns it back into the map.
		String productBase64 = SharePersistentUtils.getString(context,
				SHARED_NAME, "publish_pic_cache");
		LinkedHashMap<String, String> map = null;
		try {
			// A null stored string makes getBytes throw; the catch below absorbs it, so the method
			// returns null.
			byte[] base64Product = Base64.decode(productBase64.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Product);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// The runtime cast checks only that the object is a LinkedHashMap; its entries are not
			// checked against String, which is why the unchecked warning is suppressed.
			map = (LinkedHashMap<String, String>) ois.readObject();
			ois.close();
			bais.close();
		} catch (Exception e) {
			// 缓存不存在或已损坏时返回 null
		}
		// Null when the cache is missing, undecodable or not deserializable, and also when a null
		// map was saved.
		return map;
	}

	public static void savePublishCachePic(Context context,
			LinkedHashMap<String, String> map) {
		try {
			// Serializes the map with Java object serialization, then Base64-encodes the bytes so
			// they fit in a String preference.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// A null map is written as a null reference, so a later getPublishCachePic also
			// returns null.
			oos.writeObject(map);
			// Base64.DEFAULT wraps long output with line breaks; the matching Base64.DEFAULT
			// decode above accepts them.
			String productBase64 = new String(Base64.encodeToString(
					baos.toByteArray(), Base64.DEFAULT));
			// If anything before this line throws, nothing is written and the previously stored
			// cache stays in place.
			SharePersistentUtils.saveString(context, SHARED_NAME,
					"publish_pic_cache", productBase64);
			oos.close();
			baos.close();
		} catch (Exception e) {
			// 序列化失败时不保存
		}
	}

	public static String getPPU(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME, "ppu");
	}

	public static void savePPU(Context context, String ppu) {
		SharePersistentUtils.saveString(context, SHARED_NAME, "ppu", ppu);
	}

	public static void clearPPu(Context context) {
		// Writes "" instead of removing the key, so getPPU afterwards returns "" rather than the
		// missing-key result.
		SharePersistentUtils.saveString(context, SHARED_NAME, "ppu", "");
	}

	public static String getOpeate(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME, "opeate");
	}

	public static void saveLogOpeate(Context context, String opeate) {
		SharePersistentUtils.saveString(context, SHARED_NAME, "opeate", opeate);
	}

	public static String getFormatSource(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME, "source");
	}

	public static void saveFormatSource(Context context, String source) {
		SharePersistentUtils.saveString(context, SHARED_NAME, "source", source);
	}

	public static String getOperateInfo(Context context) {
		// The default is a JSON object with empty operate and source fields, so callers can parse
		// the result as JSON even before anything is saved.
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"operatejson", "{\"operate\":\"\",\"source\":\"\"}");
	}

	public static void saveOperateInfo(Context context, String operateJson) {
		SharePersistentUtils.saveString(context, SHARED_NAME, "operatejson",
				operateJson);
	}

	public static void saveMoveViewScrollX(Context context, int scrollX) {
		SharePersistentUtils.saveInt(context, SHARED_NAME, "Scroll_X", scrollX);
	}

	public static int getMoveViewScrollX(Context context) {
		return SharePersistentUtils.getInt(context, SHARED_NAME, "Scroll_X");
	}

	public static void saveListSearchCate(Context context, String cate) {
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"list_search_cate", cate);
	}

	public static String getListSearchCate(Context context) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"list_search_cate");
	}

	public static void savePublishInforData(Context context, String key,
			String value) {
		// Any caller-supplied key is written straight into SHARED_NAME, which all the named
		// settings share. A key equal to one of them, such as "ppu", overwrites it.
		SharePersistentUtils.saveString(context, SHARED_NAME, key, value);
	}

	public static String getPublishInforData(Context context, String key) {
		return SharePersistentUtils.getString(context, SHARED_NAME, key);
	}

	/**
	 * Uses the same file and key space as savePublishInforData, so the two pairs are
	 * interchangeable: a key saved through one is read back through the other.
	 */
	public static void saveJSInfoData(Context context, String key, String value) {
		SharePersistentUtils.saveString(context, SHARED_NAME, key, value);
	}

	public static String getJSInfoData(Context context, String key) {
		return SharePersistentUtils.getString(context, SHARED_NAME, key);
	}

	/**
	 * 刷新提醒
	 */
	public static boolean isRefreshAlarmOpened(Context context) {
		return SharePersistentUtils.getBoolean(context, "refresh_alarm_key",
				false);
	}

	public static Pair<Boolean, Long> getRefreshAlarmInfos(Context context) {
		// The pair holds (opened, time). Both have explicit defaults, so with nothing saved it is
		// (false, 0).
		return new Pair<Boolean, Long>(SharePersistentUtils.getBoolean(context,
				"refresh_alarm_key", false), SharePersistentUtils.getLong(
				context, "refresh_alarm_time_key", 0L));
	}

	public static void setRefreshAlarmOpened(Context context, boolean opened,
			long time) {
		// Writes the flag first, then the time. Opening with time 1800 stores (true, 1800);
		// closing stores (false, 0) whatever time is passed, so a closed alarm never keeps a stale
		// time.
		SharePersistentUtils.saveBoolean(context, "refresh_alarm_key", opened);
		if (opened) {
			SharePersistentUtils.saveLong(context, "refresh_alarm_time_key",
					time);
		} else {
			SharePersistentUtils.saveLong(context, "refresh_alarm_time_key",
					0L);
		}
	}

	public static void saveHistoryMark(Context context, long timeMark) {
		SharePersistentUtils.saveLong(context,
				"publish_history_refresh_time_key", timeMark);
	}

	public static long getHistoryMark(Context context) {
		return SharePersistentUtils.getLong(context,
				"publish_history_refresh_time_key");
	}

	public static void saveHomeAdHadShow(Context context, String adId) {
		SharePersistentUtils.saveString(context, "home_ad_showed_id", adId);
	}

	public static String getHadShowHomeAd(Context context) {
		return SharePersistentUtils.getString(context, "home_ad_showed_id");
	}

	/**
	 * 首页顶部广告信息：id,type,flag,time，格式不符时返回 null
	 */
	public static String[] getHomeTopAdInfos(Context context) {
		// Splits the stored "id,type,flag,time" record and returns it only when it has exactly
		// four parts.
		String[] infoArray = SharePersistentUtils.getString(context,
				"home_top_ad_infos").split(",");
		// Any other count yields null. An unset "" splits into one part, and an id containing a
		// comma gives five; "12,banner,,100" still works because an empty inner field survives the
		// split.
		if (infoArray.length != 4) {
			infoArray = null;
		}
		return infoArray;
	}

	/**
	 * Same four-part format and null rule as getHomeTopAdInfos, under recruit_top_ad_infos.
	 */
	public static String[] getRecruitTopAdInfos(Context context) {
		String[] infoArray = SharePersistentUtils.getString(context,
				"recruit_top_ad_infos").split(",");
		if (infoArray.length != 4) {
			infoArray = null;
		}
		return infoArray;
	}

	public static void saveHomeTopAdInfos(Context context, String id,
			String type, String flag, long time) {
		// Joins the four fields with commas in the order the getters expect. id "12", type "a",
		// flag "1" and time 100 give "12,a,1,100". Values are not escaped, so a comma inside a
		// field changes the part count.
		StringBuilder sb = new StringBuilder();
		sb.append(id).append(",").append(type).append(",").append(flag)
				.append(",").append(time);
		SharePersistentUtils.saveString(context, "home_top_ad_infos",
				sb.toString());
	}

	public static void saveRecruitTopAdInfos(Context context, String id,
			String type, String flag, long time) {
		// Same format as saveHomeTopAdInfos, stored under the recruit key.
		StringBuilder sb = new StringBuilder();
		sb.append(id).append(",").append(type).append(",").append(flag)
				.append(",").append(time);
		SharePersistentUtils.saveString(context, "recruit_top_ad_infos",
				sb.toString());
	}

	public static String getHomeOpenedNewCate(Context context) {
		return SharePersistentUtils.getString(context, "home_cate_new_readed");
	}

	/**
	 * 追加已打开的新分类，以逗号分隔
	 */
	public static void saveHomeOpenedNewCate(Context context, String cateName) {
		// Appends cateName to the comma-separated list of opened categories and writes the whole
		// list back.
		String readed = SharePersistentUtils.getString(context,
				"home_cate_new_readed");
		// An empty list means this is the first entry, so no leading comma is added: "" plus "car"
		// gives "car", and then "house" gives "car,house".
		if ("".equals(readed)) {
			readed = cateName;
		} else {
			// There is no duplicate check, so opening "car" twice gives "car,car".
			readed = readed + "," + cateName;
		}
		SharePersistentUtils.saveString(context, "home_cate_new_readed", readed);
	}

	public static String getWeatherCityVersion(Context context) {
		return SharePersistentUtils.getString(context,
				"home_weather_support_city_ver");
	}

	public static String getWeatherCitys(Context context) {
		return SharePersistentUtils.getString(context,
				"home_weather_support_citys");
	}

	public static void saveWeatherSupportCitys(Context context, String version,
			String citys) {
		// The version is written before the city list; getWeatherCityVersion and getWeatherCitys
		// read the two keys separately.
		SharePersistentUtils.saveString(context,
				"home_weather_support_city_ver", version);
		SharePersistentUtils.saveString(context, "home_weather_support_citys",
				citys);
	}

	public static String getThirdFolderCityDir(Context context) {
		return SharePersistentUtils.getString(context,
				"pre_key_third_folder_city_dir");
	}

	public static String getThirdFolderCityId(Context context) {
		return SharePersistentUtils.getString(context,
				"pre_key_third_folder_city_id");
	}

	public static String getThirdFolderCityName(Context context) {
		return SharePersistentUtils.getString(context,
				"pre_key_third_folder_city_name");
	}

	public static void saveThirdFolderCityInfos(Context context, String cityId,
			String cityName, String cityDir) {
		// Writes id, name and dir in that order as three separate entries with no file name.
		SharePersistentUtils.saveString(context, "pre_key_third_folder_city_id",
				cityId);
		SharePersistentUtils.saveString(context,
				"pre_key_third_folder_city_name", cityName);
		SharePersistentUtils.saveString(context,
				"pre_key_third_folder_city_dir", cityDir);
	}

	public static void saveShareCallBack(Context context, String callback) {
		SharePersistentUtils.saveString(context, SHARED_NAME, "share_callback",
				callback);
	}

	public static String getShareCallBack(Context context) {
		return SharePersistentUtils.getString(context, "share_callback");
	}

	public static boolean isCopySuccess(Context context) {
		return SharePersistentUtils.getBoolean(context, "is_copy_success");
	}

	public static void saveCopySuccess(Context context, boolean isCopySuccess) {
		SharePersistentUtils.saveBoolean(context, "is_copy_success",
				isCopySuccess);
	}

	public static void saveIsRememberPassword(Context context, boolean flag) {
		SharePersistentUtils.saveBoolean(context, SHARED_NAME,
				"login_is_remember_password", flag);
	}

	public static boolean getIsRememberPassword(Context context) {
		return SharePersistentUtils.getBoolean(context,
				"login_is_remember_password", true);
	}

	public static void saveRememberUserNameAndPwd(Context context,
			String username, String md5pwd) {
		// Uses remember_username and remember_userpassword, keys separate from the USERNAME and
		// MD5PWD written by saveUser, so changing one set leaves the other as it was.
		SharePersistentUtils.saveString(context, "remember_username", username);
		SharePersistentUtils.saveString(context, "remember_userpassword",
				md5pwd);
	}

	public static String getRememberUserName(Context context) {
		return SharePersistentUtils.getString(context, "remember_username");
	}

	public static String getRememberUserMd5Pwd(Context context) {
		return SharePersistentUtils.getString(context, "remember_userpassword");
	}

	public static void saveCopyDataDBFlag(Context context, boolean copy) {
		// The data-db and area-db copy flags are separate keys; isCopyDataDB and isCopyAreaDB read
		// them back.
		SharePersistentUtils.saveBoolean(context, "is_excute_copy_datadb", copy);
	}

	public static void saveCopyAreaDBFlag(Context context, boolean copy) {
		SharePersistentUtils.saveBoolean(context, "is_excute_copy_areadb", copy);
	}

	public static boolean isCopyDataDB(Context context) {
		return SharePersistentUtils.getBoolean(context, "is_excute_copy_datadb");
	}

	public static boolean isCopyAreaDB(Context context) {
		return SharePersistentUtils.getBoolean(context, "is_excute_copy_areadb");
	}

	public static boolean isInitedForThird(Context context) {
		return SharePersistentUtils.getBoolean(context, "third_folder_inited");
	}

	public static void saveInitedForThird(Context context) {
		// Only ever writes true; no method here resets third_folder_inited.
		SharePersistentUtils.saveBoolean(context, "third_folder_inited", true);
	}

	public static void saveScanResultFlag(Context context, boolean success) {
		SharePersistentUtils.saveBoolean(context, "scan_success_flag", success);
	}

	public static boolean getScanResultFlag(Context context) {
		return SharePersistentUtils.getBoolean(context, "scan_success_flag",
				false);
	}

	public static void saveIsHasEnterChui(Context context, boolean isfirst) {
		// The isfirst argument is stored as is under is_first_chuichuile; hasEnterChui reads it
		// back with a false default.
		SharePersistentUtils.saveBoolean(context, "is_first_chuichuile",
				isfirst);
	}

	public static boolean hasEnterChui(Context context) {
		return SharePersistentUtils.getBoolean(context, "is_first_chuichuile",
				false);
	}

	public static void saveShareLeadingFlag(Context context, boolean isfirst) {
		SharePersistentUtils.saveBoolean(context,
				"is_first_show_share_leading", isfirst);
	}

	public static boolean isShowShareLeading(Context context) {
		return SharePersistentUtils.getBoolean(context,
				"is_first_show_share_leading", false);
	}

	public static void saveHadShowWeatherDetail(Context context) {
		// Writes true only; isHasShowWeatherDetail defaults to false, so it stays false until this
		// is called.
		SharePersistentUtils.saveBoolean(context,
				"if_first_show_weather_detail", true);
	}

	public static boolean isHasShowWeatherDetail(Context context) {
		return SharePersistentUtils.getBoolean(context,
				"if_first_show_weather_detail", false);
	}

	/**
	 * 保存各业务线的当前城市目录
	 * 
	 * @param context
	 * @param businessType
	 */
	public static void saveCurrentCityDir(Context context, String businessType,
			String cityDir) {
		// One entry per business line: businessType "house" uses current_city_dir_house in
		// SHARED_NAME. getCurrentCityDir must pass the same businessType.
		SharePersistentUtils.saveString(context, SHARED_NAME,
				"current_city_dir_" + businessType, cityDir);
	}

	public static String getCurrentCityDir(Context context, String businessType) {
		return SharePersistentUtils.getString(context, SHARED_NAME,
				"current_city_dir_" + businessType);
	}

	/**
	 * 气泡
	 */
	public static long getLastLeaveTime(Context context) {
		// Defaults to 0L when no leave time has been saved.
		return SharePersistentUtils.getLong(context, "last_leave_time", 0L);
	}

	public static void saveLastLeaveTime(Context context, long time) {
		SharePersistentUtils.saveLong(context, "last_leave_time", time);
	}

	public static int getLastLeaveAgentNum(Context context) {
		// The agent count defaults to 0, like the remainder push count below.
		return SharePersistentUtils.getInt(context, "last_leave_number", 0);
	}

	public static void saveLastLeaveAgentNum(Context context, int number) {
		SharePersistentUtils.saveInt(context, "last_leave_number", number);
	}

	public static int getRemainderPushTime(Context context) {
		return SharePersistentUtils.getInt(context, "remainder_push_time", 0);
	}

	public static void saveRemainderPushTime(Context context, int count) {
		SharePersistentUtils.saveInt(context, "remainder_push_time", count);
	}

	public static void saveIsAgentResponse(Context context, boolean value) {
		SharePersistentUtils.saveBoolean(context, "has_agent_response", value);
	}

	public static boolean isAgentResponse(Context context) {
		return SharePersistentUtils.getBoolean(context, "has_agent_response",
				false);
	}

	public static void saveIsJobActivity(Context context, boolean value) {
		SharePersistentUtils.saveBoolean(context, "is_job_activity", value);
	}

	public static boolean isJobActivity(Context context) {
		return SharePersistentUtils.getBoolean(context, "is_job_activity",
				false);
	}

	public static String getOrderId(Context context) {
		return SharePersistentUtils.getString(context, "house_orderid");
	}

	public static void saveOrderId(Context context, String orderid) {
		SharePersistentUtils.saveString(context, "house_orderid", orderid);
	}

	public static void clearOrderId(Context context) {
		// Clears by writing "" instead of removing, so getOrderId then returns "".
		SharePersistentUtils.saveString(context, "house_orderid", "");
	}

	public static void saveIsRevWeixin(Context context, boolean isRev) {
		SharePersistentUtils.saveBoolean(context, "req_weixin_success", isRev);
	}

	public static boolean isRevWeinxin(Context context) {
		return SharePersistentUtils.getBoolean(context, "req_weixin_success",
				false);
	}

	public static void saveWeixinCode(Context context, String code) {
		SharePersistentUtils.saveString(context, "req_weixin_code", code);
	}

	public static String getWeixinCode(Context context) {
		return SharePersistentUtils.getString(context, "req_weixin_code");
	}

	public static void saveLoginPlat(Context context, String plat) {
		SharePersistentUtils.saveString(context, "login_plat", plat);
	}

	public static String getLoginPlat(Context context) {
		return SharePersistentUtils.getString(context, "login_plat");
	}

	/**
	 * Saves the three platform bind flags, then whether fetching the bind state succeeded.
	 */
	public static void saveBindState(Context context, boolean getStateSuceess,
			boolean getQQ, boolean getWX, boolean getSina) {
		saveQQBindState(context, getQQ);
		saveWxBindState(context, getWX);
		saveSinaBindState(context, getSina);
		// The success flag is written last, after the three platform flags.
		saveGetBindSuccess(context, getStateSuceess);
	}

	public static void saveGetBindSuccess(Context context, boolean isSuccess) {
		SharePersistentUtils.saveBoolean(context, "get_bind", isSuccess);
	}

	public static boolean getGetBindSuccess(Context context) {
		return SharePersistentUtils.getBoolean(context, "get_bind");
	}

	public static void saveQQBindState(Context context, boolean isBind) {
		SharePersistentUtils.saveBoolean(context, "bind_qq", isBind);
	}

	public static boolean getQQBindState(Context context) {
		return SharePersistentUtils.getBoolean(context, "bind_qq");
	}

	public static void saveWxBindState(Context context, boolean isBind) {
		SharePersistentUtils.saveBoolean(context, "bind_wx", isBind);
	}

	public static boolean getWxBindState(Context context) {
		return SharePersistentUtils.getBoolean(context, "bind_wx");
	}

	public static void saveSinaBindState(Context context, boolean isBind) {
		SharePersistentUtils.saveBoolean(context, "bind_sina", isBind);
	}

	public static boolean getSinaBindState(Context context) {
		return SharePersistentUtils.getBoolean(context, "bind_sina");
	}

	public static void saveUserHead(Context context, String url) {
		SharePersistentUtils.saveString(context, "bind_head", url);
	}

	public static String getUserHead(Context context) {
		return SharePersistentUtils.getString(context, "bind_head");
	}

	public static void saveLoginOnceFlag(Context context, boolean flag) {
		SharePersistentUtils.saveBoolean(context, "login_once_flag", flag);
	}

	public static boolean getLoginOnceFlag(Context context) {
		return SharePersistentUtils.getBoolean(context, "login_once_flag");
	}

	public static void saveBindPointsPlat(Context context, String plat) {
		SharePersistentUtils.saveString(context, "bind_plat", plat);
	}

	public static String getBindPointsPlat(Context context) {
		return SharePersistentUtils.getString(context, "bind_plat");
	}

	public static boolean getBindPointsPop(Context context) {
		return SharePersistentUtils.getBoolean(context, "bind_points");
	}

	public static void saveBindPointsPop(Context context, boolean flag) {
		SharePersistentUtils.saveBoolean(context, "bind_points", flag);
	}

	/**
	 * 清除用户相关信息
	 * 
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		// Resets bind state, avatar, nickname, gold values, the recruit flag and the login
		// platform to false, "" or 0. USERNAME, USERID, MD5PWD, ISLOGIN and ppu are not touched,
		// so they need their own calls.
		saveGetBindSuccess(context, false);
		saveQQBindState(context, false);
		saveWxBindState(context, false);
		saveSinaBindState(context, false);
		saveBindPointsPop(context, false);
		saveBindPointsPlat(context, "");
		saveUserHead(context, "");
		saveNickName(context, "");
		saveLoginOnceFlag(context, false);
		saveGoldText(context, "");
		saveGoldCount(context, "");
		// The recruit flag is reset to 0, and getRecuitFlag then reads 0.
		saveRecuitFlag(context, 0);
		saveLoginPlat(context, "");
	}

	public static String getGoldCount(Context context) {
		return SharePersistentUtils.getString(context, "gold_count");
	}

	public static void saveGoldCount(Context context, String count) {
		SharePersistentUtils.saveString(context, "gold_count", count);
	}

	public static String getGoldText(Context context) {
		return SharePersistentUtils.getString(context, "gold_text");
	}

	public static void saveGoldText(Context context, String text) {
		SharePersistentUtils.saveString(context, "gold_text", text);
	}

	public static int getRecuitFlag(Context context) {
		// The two-argument getInt is the key-only overload, with no file name and no explicit
		// default.
		return SharePersistentUtils.getInt(context, "recuit_flag");
	}

	public static void saveRecuitFlag(Context context, int flag) {
		SharePersistentUtils.saveInt(context, "recuit_flag", flag);
	}

	public static void saveTabHistoryRedPoint(Context context, boolean isShow) {
		SharePersistentUtils.saveBoolean(context, "home_tab_history_red",
				isShow);
	}

	public static void saveHomeTipTab(Context context, boolean isShow) {
		SharePersistentUtils.saveBoolean(context, "home_tab_history_tip",
				isShow);
	}

	public static boolean getTabHistoryRedPoint(Context context,
			boolean defaultIsShow) {
		// The caller supplies the default, so the same unsaved key can read differently at
		// different call sites.
		return SharePersistentUtils.getBoolean(context, "home_tab_history_red",
				defaultIsShow);
	}

	public static boolean getHomeTipTab(Context context, boolean defaultIsShow) {
		return SharePersistentUtils.getBoolean(context, "home_tab_history_tip",
				defaultIsShow);
	}

	public static void saveTabCenterRedPoint(Context context, boolean isShow) {
		SharePersistentUtils.saveBoolean(context, "home_tab_center_red",
				isShow);
	}

	public static boolean getTabCenterRedPoint(Context context,
			boolean defaultIsShow) {
		return SharePersistentUtils.getBoolean(context, "home_tab_center_red",
				defaultIsShow);
	}

	public static void saveCancelLogin(Context context, boolean flag) {
		SharePersistentUtils.saveBoolean(context, "cancel_login", flag);
	}

	public static boolean getCancelLogin(Context context, boolean defaultFlag) {
		return SharePersistentUtils.getBoolean(context, "cancel_login",
				defaultFlag);
	}

	public static void saveHomeJsonVer(Context context, String city, String ver) {
		// One entry per city under "home_" plus the city, with no file name: city "bj" uses
		// home_bj.
		SharePersistentUtils.saveString(context, "home_" + city, ver);
	}

	public static String getHomeJsonVer(Context context, String city,
			String ver) {
		// The ver argument is not stored; it is only the default returned when nothing has been
		// saved for that city.
		return SharePersistentUtils
				.getStringWithValue(context, "home_" + city, ver);
	}

	/**
	 * 是否是照片列表拖拽的第一次操作
	 * 
	 * @param context
	 * @param isFirstUsed
	 */
	public static void saveIsDragTipShowed(Context context, boolean isFirstUsed) {
		// The isFirstUsed argument is stored as the "tip showed" flag; getIsDragTipShowed reads it
		// with a false default.
		SharePersistentUtils.saveBoolean(context, "is_add_img_tig_showed",
				isFirstUsed);
	}

	public static boolean getIsDragTipShowed(Context context) {
		return SharePersistentUtils.getBoolean(context, "is_add_img_tig_showed",
				false);
	}

	/**
	 * 是否绑定手机
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean getTelBindState(Context context) {
		// Returns a boxed Boolean built from the key-only getBoolean overload.
		return SharePersistentUtils.getBoolean(context, "bind_tel");
	}

	public static void saveTelBindState(Context context, boolean isBind) {
		SharePersistentUtils.saveBoolean(context, "bind_tel", isBind);
	}

	public static void saveIsNicknameAndHeadTipShowed(Context context,
			boolean isShowed) {
		SharePersistentUtils.saveBoolean(context, "isTipShowed", isShowed);
	}

	public static boolean getIsNicknameAndHeadTipShowed(Context context) {
		// Defaults to false, so the tip counts as not yet shown until
		// saveIsNicknameAndHeadTipShowed stores true.
		return SharePersistentUtils.getBoolean(context, "isTipShowed", false);
	}

}
