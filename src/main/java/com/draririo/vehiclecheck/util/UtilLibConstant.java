/*
 * Shared constants: names for database columns and server data keys, path pieces under one
 * "apputils" folder, user-facing error texts, and download message codes. They also include
 * preference and action-log keys and the parts of a preference content provider's URIs. No logic
 * runs here beyond joining a few strings when the class loads. Several fields are static but not
 * final, so any code can reassign them while running.
 */
package com.draririo.vehiclecheck.util;

import android.net.Uri;

import java.text.SimpleDateFormat;

public final class UtilLibConstant {

    // 所有数据库和服务器的数据传递KEY,都以DB_COL_* 来命名
    public static final String DB_COL_TABLE = "collect";
    public static final String DB_COL_ID = "id";

    public static final String DB_COL_DATA = "data";
    public static final String DB_COL_TYPE = "type";
    public static final String DB_COL_INFOID = "infoid";
    public static final String DB_COL_PHONE = "phone";
    public static final String DB_COL_IMNUMBER = "imnumber";
    public static final String DB_COL_WARNING = "warning";
    public static final String DB_COL_CLICKCOUNT = "clickcount";
    public static final String DB_COL_UPDATETIME = "updatetime";
    public static final String DB_COL_CATE_ID = "cate_id";
    public static final String DB_COL_CATE_NAME = "cate_name";
    public static final String DB_COL_TITLE = "title";
    public static final String DB_COL_DESCRIPTION = "description";
    public static final String DB_COL_PRICE = "price";
    public static final String DB_COL_PRICE_DES = "price_des";
    public static final String DB_COL_DISTANCE = "distance";
    public static final String DB_COL_PRICE_LABEL_NAME = "price_label_name";
    public static final String DB_COL_COMPANY_MAP = "company_map";
    public static final String DB_COL_WEBURL = "weburl";
    public static final String DB_COL_DATAMAP = "datamap";
    public static final String DB_COL_IMAGEARRAY = "imagearray";
    public static final String DB_COL_COMPANYINFO = "companyinfo";
    public static final String DB_COL_CONTACT = "contact";
    public static final String DB_COL_COMPANYDESC = "companydesc";
    public static final String DB_COL_COORDINATE = "coordinate";
    public static final String DB_COL_CATEGORYNAME = "categoryname";
    public static final String DB_COL_CATEGORYDIRNAME = "categorydirname";
    public static final String DB_COL_CITYDIRNAME = "citydirname";
    public static final String DB_COL_LOCATION_DATA = "location_data";

    public static final String CATEGORYNAME = "categoryname";
    public static final String DIRNAME = "dirname";
    public static final String CITYDIRNAME = "citydirname";
    /**
     * Starts as null and is not final, so any read before something assigns it yields null.
     */
    public static String HTTP_API_DOMAIN = null;
    public static final int DATABASE_VERSION = 67;

    /**
     * The storage paths below are built from MP3_DIRPATH once at class load. Reassigning
     * MP3_DIRPATH or MP3_NAME later leaves them unchanged.
     */
    public static String MP3_DIRPATH = "apputils";
    public static String MP3_NAME = "appmp3";
    /**
     * Resolves to "apputils/appmp3".
     */
    public static String MP3_STORAGE = MP3_DIRPATH + "/" + MP3_NAME;

    public static String LOG_FILE = "logfile";
    /**
     * Resolves to "apputils/logfile", fixed at class load like MP3_STORAGE.
     */
    public static String LOG_FILE_STORAGE = MP3_DIRPATH + "/" + LOG_FILE;

    public static String AF = "ANDROID";

    public static final String SERVER_EXCEPTION = "系统出问题了，正在抢修";// 系统异常

    public static final String NET_EXCEPTION = "网络有问题，请重试";// 网络连接错误
    public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";// 其他异常
    public static final String RETRY_EXCEPTION = "网络连接失败，请重试。";// 网络连接超时重试
    public static final int MIN_FILE_SIZE_IN_BYTES = 100;
    public static final String INFODATA = "infodata";
    public static final String INFOTYPE = "infotype";
    public static final String IMEI = "imei";
    public static final String DEVICE_ID = "device_id";

    /**
     * Three distinct codes, 9 to 11, for download failure, progress and success, so a receiver can
     * switch on them.
     */
    public static final int DOWNLOAD_FAILED = 9;
    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;
    public static final int DOWNLOAD_SUCCESS = 11;
    public static final String DOWNSUFFIX = ".download";
    /**
     * Android's media scanner skips a folder that holds a file with this name.
     */
    public static final String NOMEDIA = ".nomedia";
    public static final String PUBLISH_CAMERA_IMAGE = "appcamera";
    /**
     * Resolves to "apputils/appcamera", built at class load like the other storage paths.
     */
    public static final String PUBLISH_CAMERA_IMAGE_STORAGE = MP3_DIRPATH + "/" + PUBLISH_CAMERA_IMAGE;

    public static final String DOWNLOAD_LOADING_PIC_NAME = "loading_img";
    public static final String DOWNLOAD_FAST_LOADING_PIC_NAME = "fast_speak_img";
    public static final String DOWNLOAD_LOADING_PATH = "loadingImg";
    public static final int PHOTO_QUANLITY_META = 70;
    public static final int PHOTO_QUANLITY_META_HIGH = 90;
    public static final int MAX_PHOTO_FILE_SIZE = 2000000;
    public static final String SETTING_BROW_HISTORY_KEY = "brow_history_key";
    public static final String SETTING_BROW_HISTORY_OPEN = "brow_history_open";
    public static final String SETTING_BROW_HISTORY_CLOSE = "brow_hisory_close";
    /**
     * SimpleDateFormat keeps mutable state, so this single shared instance must not be used by
     * several threads at once. It prints two-digit month and day followed by 24-hour time.
     */
    public static SimpleDateFormat COLLECT_DATEFORMAT = new SimpleDateFormat(
            "MM-dd HH:mm");

    /**
     * UUIDUtils reads and writes PREFERENCE_DUMPCATCHER_CLIENT and PREFERENCE_DEVICES_DID through
     * SharePersistentUtils.
     */
    public static final class UtilLib {
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String PREFERENCE_DUMPCATCHER_CLIENT = "dumpcatcher_client";
        public static final String PREFERENCE_DEVICES_DID = "devices_did";

    }

    public static final class CommonsLib {
    }

    public static final class UserTraceLib {
        // 城市ID
        public static final String CITY_ID = "hybrid_city_id";

        // 城市名字
        public static final String CITY_NAME = "hybrid_city_name";

        // 用户ID
        public static final String USERID = "USERID";

        // 定位名称
        public static final String LOCATION_TEXT = "location_text";

        // String BUNDLE_CONTENT 键
        public static final String BUNDLE_CONTENT = "bundle_content";

        // 用户操作记录
        // 操作名称(String CONTENT)
        public static final String CONTENT = "content";

        public static final String ACTIONLOG_ALARM_SEND = "com.dortefen.intent.actionlog.SEND";
        public static final String ACTIONLOG_ACTIONNAME = "action_name";
        public static final String ACTIONLOG_OPERATE = "actionlog_operate";
        public static final String ACTIONLOG_PAGETYPE = "actionlog_pagetype";
        public static final String ACTIONLOG_URL = "action_url";
        public static final String ACTIONLOG_ADDRESS = "actionlog_address";
        public static final String ACTIONLOG_BACKUP = "actionlog_backup";
        public static final String ACTIONLOG_COOKIEID = "actionlog_cookieid";
        public static final String ACTIONLOG_FORCESEND = "actionlog_forcesend";
        public static final String ACTIONLOG_TRACKURL = "actionlog_trackurl";
        public static final String ACTIONLOG_SEND_PROCESS = "actionlog_send_process";
        public static final String ACTIONLOG_REQUEST = "actionlog_request";
        public static final String ACTIONLOG_SEND_ENTER_APP = "actionlog_send_enter_app";
        public static final String ACTIONLOG_SEND = "actionlog_send";
        public static final String ACTIONLOG_WRITE_BUNDLE = "actionlog_write_bundle";
        public static final String ACTIONLOG_CATE = "actionlog_cate";
    }

    public static final class PreferencesCP {

        public static final String AUTHORITY =
                "com.dortefen.android.provider.preference";

        public static final Uri BASE_URI =
                Uri.parse("content://" + AUTHORITY + "/");

        public static final String SHARED_NAME = "shared_name";
        public static final String KEY = "key";

        public static final String TYPE_BOOLEAN = "boolean";
        public static final String TYPE_INT = "int";
        public static final String TYPE_LONG = "long";
        public static final String TYPE_STRING = "string";

        public static final String VALUE = "value";
        /**
         * Each name is value, underscore and type, e.g. VALUE_INT is "value_int". The char '_'
         * joins as text because the left operand is already a String.
         */
        public static final String VALUE_BOOLEAN = VALUE + '_' + TYPE_BOOLEAN;
        public static final String VALUE_INT = VALUE + '_' + TYPE_INT;
        public static final String VALUE_LONG = VALUE + '_' + TYPE_LONG;
        public static final String VALUE_STRING = VALUE + '_' + TYPE_STRING;

        /**
         * The numbers 1 to 4 follow the order of the TYPE_ names: boolean, int, long, string.
         */
        public static final int CODE_BOOLEAN = 1;
        public static final int CODE_INT = 2;
        public static final int CODE_LONG = 3;
        public static final int CODE_STRING = 4;
    }

    public static final class LocationLib {

    }

    public static final class CameraLib {

    }

    public static final class UpgradeLib {

    }
}
