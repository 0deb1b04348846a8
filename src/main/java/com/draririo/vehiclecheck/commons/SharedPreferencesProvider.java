/*
 * Exposes SharedPreferences to other processes through ContentProvider calls: the URI path picks
 * the value type, query returns one value in a single-row cursor, update writes one value and
 * delete removes one key. The preferences file defaults to the name passed to init and can be
 * overridden per call. init must run before query or update, since both route through the static
 * UriMatcher it builds.
 */
package com.draririo.vehiclecheck.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.draririo.vehiclecheck.util.SharePersistentUtils;

public class SharedPreferencesProvider extends ContentProvider {

    private static UriMatcher sURIMatcher;
    /**
     * Default preferences file name, empty until init sets it.
     */
    private static String SHARED_NAME = "";
    private static final int CODE_BOOLEAN = 1;
    private static final int CODE_INT = 2;
    private static final int CODE_LONG = 3;
    private static final int CODE_STRING = 4;

    /**
     * @param shared_name 关联的SharedPreferences名称
     * @param authority 授权名称
     */
    public static void init(String shared_name, String authority) {
        SharePersistentUtils.init(authority);
        SHARED_NAME = shared_name;
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI(authority, "boolean", CODE_BOOLEAN);
        sURIMatcher.addURI(authority, "int", CODE_INT);
        sURIMatcher.addURI(authority, "long", CODE_LONG);
        sURIMatcher.addURI(authority, "string", CODE_STRING);
    }

    public SharedPreferencesProvider() {
    }

    /**
     * selectionArgs[0] is the key to remove; the URI is never examined, and 1 is returned even
     * when the key was absent.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String shared = SHARED_NAME;
        // an optional second argument names the SharedPreferences file
        if (selectionArgs.length >= 2 && !TextUtils.isEmpty(selectionArgs[1]))
            shared = selectionArgs[1];

        SharedPreferences sp = getContext().getSharedPreferences(shared, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(selectionArgs[0]);
        editor.commit();

        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * projection carries arguments, not columns: [0] the key, [1] the default as text, [2] an
     * optional file name. An unmatched URI returns null, and so does any exception while reading,
     * such as a stored value of another type.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String shared = SHARED_NAME;
        // an optional third projection entry names the SharedPreferences file
        if (projection.length >= 3 && !TextUtils.isEmpty(projection[2]))
            shared = projection[2];

        SharedPreferences sp = getContext().getSharedPreferences(shared, Context.MODE_PRIVATE);
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"value"});
        Object[] itemValues = new Object[1];

        try {
            switch (sURIMatcher.match(uri)) {
                case CODE_BOOLEAN:
                    // Only "true" in any letter case gives a true default; anything else, null
                    // included, gives false.
                    boolean boolDefValue = Boolean.parseBoolean(projection[1]);
                    boolean boolValue = sp.getBoolean(projection[0], boolDefValue);
                    // Booleans go out as 1 or 0 in the single value column.
                    if (boolValue)
                        itemValues[0] = 1;
                    else
                        itemValues[0] = 0;
                    break;
                case CODE_INT:
                    // A default that fails to parse or is missing, e.g. "abc", falls back to 0;
                    // the long case below does the same.
                    int intDefValue = 0;
                    try {
                        intDefValue = Integer.parseInt(projection[1]);
                    } catch (Exception ex) {
                    }
                    itemValues[0] = sp.getInt(projection[0], intDefValue);
                    break;
                case CODE_LONG:
                    long longDefValue = 0;
                    try {
                        longDefValue = Long.parseLong(projection[1]);
                    } catch (Exception ex) {
                    }
                    itemValues[0] = sp.getLong(projection[0], longDefValue);
                    break;
                case CODE_STRING:
                    // Here projection[1] is used as the default unparsed, so null is allowed.
                    String stringValue = sp.getString(projection[0], projection[1]);
                    itemValues[0] = stringValue;
                    break;
                default:
                    return null;
            }
            matrixCursor.addRow(itemValues);
        } catch (Exception ex) {
            matrixCursor = null;
        }
        return matrixCursor;
    }

    /**
     * Arguments come from ContentValues: "shared_name" optionally picks the file, "key" names the
     * entry, and value_boolean, value_int, value_long or value_string holds the value for the
     * URI's type; selection arguments are ignored.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String shared = values.getAsString("shared_name");
        if (TextUtils.isEmpty(shared))
            shared = SHARED_NAME;

        SharedPreferences sp = getContext().getSharedPreferences(shared, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String key = values.getAsString("key");

        switch (sURIMatcher.match(uri)) {
            case CODE_BOOLEAN:
                editor.putBoolean(key, values.getAsBoolean("value_boolean"));
                break;
            case CODE_INT:
                editor.putInt(key, values.getAsInteger("value_int"));
                break;
            case CODE_LONG:
                editor.putLong(key, values.getAsLong("value_long"));
                break;
            case CODE_STRING:
                editor.putString(key, values.getAsString("value_string"));
                break;
        }

        // For a URI matching no type nothing was put, so this commit changes nothing, yet 1 is
        // still returned.
        editor.commit();

        return 1;
    }
}
