/*
 * Holds shared constants: the three states a list load can be in, and two string keys grouped
 * under IMChat.
 */
package com.draririo.vehiclecheck.util;

/**
 * 应用常量
 */
public final class Constant {

    /**
     * 列表加载状态
     */
    public enum LoadStatus {
        LOADING, SUCCESSED, ERROR
    }

    public static final class IMChat {
        public static final String IM_OFFLINE_START_ID = "im_offline_start_id";
        public static final String IM_OFFLINE_START_TIME = "im_offline_start_time";
    }
}
