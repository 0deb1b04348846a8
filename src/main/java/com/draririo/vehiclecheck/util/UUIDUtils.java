/*
 * Makes random ids from java.util.UUID and keeps two ids in preferences through
 * SharePersistentUtils: one created on first use and one supplied by the caller.
 */
package com.draririo.vehiclecheck.util;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class UUIDUtils {
    private static final String TAG = "UUIDUtils";

    /**
     * Removes the four hyphens, leaving 32 hex digits, and keeps the first len of them. A len
     * above 32 gives all 32 and len 0 gives "". A negative len makes substring throw, which is
     * logged and returns null.
     */
    public static String getUUID(int len) {
        String uuidstr = null;

        try {
            UUID uuid = UUID.randomUUID();
            uuidstr = uuid.toString();
            uuidstr = uuidstr.substring(0, 8) + uuidstr.substring(9, 13)
                    + uuidstr.substring(14, 18) + uuidstr.substring(19, 23)
                    + uuidstr.substring(24);
            uuidstr = uuidstr.substring(0, Math.min(len, uuidstr.length()));
        } catch (Exception e) {
            Log.e(TAG, "get uuid exception : ", e);
            uuidstr = null;
        }

        return uuidstr;
    }
    public static String createUniqueId(Context context) {
        // The first call stores a new 36-character UUID, and later calls return that stored value.
        String uuid = SharePersistentUtils.getString(context, UtilLibConstant.UtilLib.PREFERENCE_DUMPCATCHER_CLIENT);
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharePersistentUtils.saveString(context, UtilLibConstant.UtilLib.PREFERENCE_DUMPCATCHER_CLIENT, uuid);
        }
        return uuid;
    }

    public static String getUniqueDid(Context context) {
        return SharePersistentUtils.getString(context, UtilLibConstant.UtilLib.PREFERENCE_DEVICES_DID);
    }

    public static void createUniqueDid(Context context, String value) {
        SharePersistentUtils.saveString(context, UtilLibConstant.UtilLib.PREFERENCE_DEVICES_DID,value);
    }

    /**
     * Unlike createUniqueId, returns a new random UUID on every call.
     */
    public static String getSourceID() {
        return UUID.randomUUID().toString();
    }


}
