package com.draririo.vehiclecheck.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

/**
 * SharedPreferences 的读写。未指定文件时用 WubaPersistentUtils.SHARED_NAME。
 * init(authority) 之后，读写都经过 SharedPreferencesProvider（多进程共用一份数据）。
 */
public final class SharePersistentUtils {

    /**
     * This is null until init; any call made before init, or after init(null), goes straight to
     * local SharedPreferences instead of the provider.
     */
    private static String sAuthority;

    /**
     * @param authority SharedPreferencesProvider 的授权名称
     */
    public static void init(String authority) {
        // Takes effect for every later call in this process, since each method checks sAuthority
        // anew.
        sAuthority = authority;
    }

    // ---------- boolean ----------

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, WubaPersistentUtils.SHARED_NAME, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, WubaPersistentUtils.SHARED_NAME, key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        if (sAuthority == null) {
            return prefs(context, file).getBoolean(key, defValue);
        }
        // The default is sent as text, e.g. false becomes "false"; a null cursor, as when no
        // provider answers the URI, yields defValue unchanged.
        Cursor cursor = query(context, "boolean", file, key, String.valueOf(defValue));
        // The provider returns the boolean as an int column; only 1 counts as true, so 0 or any
        // other number reads as false.
        return cursor == null ? defValue : readInt(cursor) == 1;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        saveBoolean(context, WubaPersistentUtils.SHARED_NAME, key, value);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        if (sAuthority == null) {
            // commit writes before returning, so the next local read in this process sees the
            // value.
            prefs(context, file).edit().putBoolean(key, value).commit();
            return;
        }
        ContentValues values = values(file, key);
        values.put("value_boolean", value);
        // This goes to the provider as an update with no selection, so the row is identified only
        // by the shared_name and key inside values.
        update(context, "boolean", values);
    }

    // ---------- int ----------

    public static int getInt(Context context, String key) {
        return getInt(context, WubaPersistentUtils.SHARED_NAME, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, WubaPersistentUtils.SHARED_NAME, key, defValue);
    }

    public static int getInt(Context context, String file, String key) {
        return getInt(context, file, key, 0);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        if (sAuthority == null) {
            return prefs(context, file).getInt(key, defValue);
        }
        // For example, a defValue of 5 is sent as "5".
        Cursor cursor = query(context, "int", file, key, String.valueOf(defValue));
        return cursor == null ? defValue : readInt(cursor);
    }

    public static void saveInt(Context context, String key, int value) {
        saveInt(context, WubaPersistentUtils.SHARED_NAME, key, value);
    }

    public static void saveInt(Context context, String file, String key, int value) {
        if (sAuthority == null) {
            prefs(context, file).edit().putInt(key, value).commit();
            return;
        }
        ContentValues values = values(file, key);
        values.put("value_int", value);
        update(context, "int", values);
    }

    // ---------- long ----------

    public static long getLong(Context context, String key) {
        return getLong(context, WubaPersistentUtils.SHARED_NAME, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, WubaPersistentUtils.SHARED_NAME, key, defValue);
    }

    public static long getLong(Context context, String file, String key) {
        return getLong(context, file, key, 0L);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        if (sAuthority == null) {
            return prefs(context, file).getLong(key, defValue);
        }
        // readInt would truncate a long, so the cursor is read and closed here instead.
        Cursor cursor = query(context, "long", file, key, String.valueOf(defValue));
        if (cursor == null) {
            return defValue;
        }
        try {
            // The result is the first column of the first row; the finally closes the cursor even
            // if reading throws.
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    public static void saveLong(Context context, String key, long value) {
        saveLong(context, WubaPersistentUtils.SHARED_NAME, key, value);
    }

    public static void saveLong(Context context, String file, String key, long value) {
        if (sAuthority == null) {
            prefs(context, file).edit().putLong(key, value).commit();
            return;
        }
        ContentValues values = values(file, key);
        values.put("value_long", value);
        update(context, "long", values);
    }

    // ---------- String ----------

    /**
     * 没有保存过时为 ""
     */
    public static String getString(Context context, String key) {
        return getString(context, WubaPersistentUtils.SHARED_NAME, key, "");
    }

    /**
     * It needs its own name because getString(context, key, defValue) would have the same Context,
     * String, String signature as getString(context, file, key).
     */
    public static String getStringWithValue(Context context, String key, String defValue) {
        return getString(context, WubaPersistentUtils.SHARED_NAME, key, defValue);
    }

    public static String getString(Context context, String file, String key) {
        return getString(context, file, key, "");
    }

    public static String getString(Context context, String file, String key, String defValue) {
        if (sAuthority == null) {
            return prefs(context, file).getString(key, defValue);
        }
        Cursor cursor = query(context, "string", file, key, defValue);
        if (cursor == null) {
            return defValue;
        }
        try {
            cursor.moveToFirst();
            // As in getLong, this reads column 0 of the first row and closes the cursor in
            // finally.
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    public static void saveString(Context context, String key, String value) {
        saveString(context, WubaPersistentUtils.SHARED_NAME, key, value);
    }

    public static void saveString(Context context, String file, String key, String value) {
        if (sAuthority == null) {
            prefs(context, file).edit().putString(key, value).commit();
            return;
        }
        ContentValues values = values(file, key);
        values.put("value_string", value);
        update(context, "string", values);
    }

    // ---------- remove ----------

    public static void removePerference(Context context, String file, String key) {
        if (sAuthority == null) {
            prefs(context, file).edit().remove(key).commit();
            return;
        }
        // Removal uses the string URI whatever the value's kind; selectionArgs carry key then
        // file, with no selection string.
        context.getContentResolver().delete(uri("string"), null, new String[]{key, file});
    }

    // ---------- SharedPreferencesProvider 的约定 ----------

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static Uri uri(String type) {
        return Uri.parse("content://" + sAuthority + "/" + type);
    }

    /** projection：key、默认值、文件名；结果在 value 列 */
    private static Cursor query(Context context, String type, String file, String key,
                                String defValue) {
        return context.getContentResolver().query(uri(type),
                new String[]{key, defValue, file}, null, null, null);
    }

    /**
     * Reads column 0 of the first row as an int and always closes the cursor, so callers must not
     * use it afterwards.
     */
    private static int readInt(Cursor cursor) {
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Every provider write carries these two columns, and each save adds its own value_<type>
     * column.
     */
    private static ContentValues values(String file, String key) {
        ContentValues values = new ContentValues();
        values.put("shared_name", file);
        values.put("key", key);
        return values;
    }

    private static void update(Context context, String type, ContentValues values) {
        // Selection and args are null, so the values alone identify file and key.
        context.getContentResolver().update(uri(type), values, null, null);
    }
}
