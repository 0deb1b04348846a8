/*
 * Checks WubaPersistentUtils against Robolectric's application context. Each saved value must read
 * back through its own getter, and some are also read through the shared-preferences content
 * provider or straight from the SharedPreferences file named SHARED_NAME. The tests also cover the
 * defaults of unset keys, removal of a key, and that UUIDUtils gives the same id on a second call.
 */
package com.draririo.vehiclecheck.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WubaPersistentUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Queries the provider's string path with a projection of key, an empty second element and a
     * file name, then reads column 0 of the first row. The call therefore relies on the provider
     * returning at least one row, even for a missing key.
     */
    private String readThroughProvider(String key, String file) {
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.draririo.vehiclecheck.sharedpreferences/string"),
                new String[]{key, "", file}, null, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void rememberedNameAndPasswordAreReadBackThroughTheProvider() {
        WubaPersistentUtils.saveRememberUserNameAndPwd(context, "张三", "e10adc");
        assertEquals("张三", WubaPersistentUtils.getRememberUserName(context));
        assertEquals("e10adc", WubaPersistentUtils.getRememberUserMd5Pwd(context));
        // An empty file argument reaches the same file that the remembered-user values are written
        // to.
        assertEquals("张三", readThroughProvider("remember_username", ""));
        assertEquals("e10adc", context.getSharedPreferences(WubaPersistentUtils.SHARED_NAME,
                Context.MODE_PRIVATE).getString("remember_userpassword", null));
    }

    @Test
    public void otherFilesDefaultsAndRemovalGoThroughTheProvider() {
        // Nothing has been saved yet, so -1 is the getter's default.
        assertEquals(-1, WubaPersistentUtils.versionIsChanage(context));
        WubaPersistentUtils.saveVersionIsChanage(context, 3);
        assertEquals(3, WubaPersistentUtils.versionIsChanage(context));
        WubaPersistentUtils.saveVersionName(context, "1.2");
        // The saved versionName is found in the wuba_main file but not under the empty file name,
        // where the provider answers "" for the missing key.
        assertEquals("1.2", readThroughProvider("versionName", "wuba_main"));
        assertEquals("", readThroughProvider("versionName", ""));

        WubaPersistentUtils.saveOauthId(context, "o1");
        assertEquals("o1", WubaPersistentUtils.getOauthId(context));
        WubaPersistentUtils.removeOauthId(context);
        // After removal the getter gives "", not null.
        assertEquals("", WubaPersistentUtils.getOauthId(context));
    }

    @Test
    public void unsetTabFlagsTakeTheCallersDefault() {
        // Both flags are unset in a fresh context, so the true here can only come from the
        // caller's default argument.
        assertTrue(WubaPersistentUtils.getTabHistoryRedPoint(context, true));
        assertTrue(WubaPersistentUtils.getHomeTipTab(context, true));
    }

    @Test
    public void theClientIdIsMadeOnceAndKept() {
        String id = UUIDUtils.createUniqueId(context);
        // The id must be 36 characters long, and a second call must return the same id rather than
        // a new one.
        assertEquals(36, id.length());
        assertEquals(id, UUIDUtils.createUniqueId(context));
    }
}
