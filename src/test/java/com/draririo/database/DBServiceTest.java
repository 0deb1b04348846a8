/*
 * Tests DBService's bill records in the Robolectric app database. A save inserts or updates a
 * record keyed by user and bill, and the queries find today's re-checks by car and mode, list
 * records by upload status newest first, and drop records more than a week old. Each test saves
 * through the helper with an age in milliseconds, then clears the DAO session so reads come from
 * the table. Each test uses its own user id.
 */
package com.draririo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.draririo.vehiclecheck.TotalApplication;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {

    /**
     * One day in milliseconds (86 400 000); save subtracts multiples of it from now to backdate a
     * record.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();
    private final DBService db = DBService.getInstance(context);

    /**
     * Fills every key field, dates the record ago milliseconds before now, saves it and returns
     * the saved object.
     */
    private BillRecord save(String user, String bill, String car, String mode, String next, String status, long ago) {
        BillRecord r = new BillRecord();
        r.setUserId(user);
        r.setBillId(bill);
        r.setCarNumber(car);
        r.setCheckMode(mode);
        r.setIsNextCheck(next);
        r.setStatus(status);
        r.setDate(new Date(System.currentTimeMillis() - ago));
        db.saveBillInfo(r);
        return r;
    }

    /** Reads go to the table, not to the session's cached objects. */
    private void forgetCache() {
        TotalApplication.getDaoSession(context).clear();
    }

    @Test
    public void savedRecordIsReadBackAndUpdated() {
        // Saved twice for u1/b1; the test expects one row that keeps the first save's id and date
        // while later fields are applied.
        BillRecord first = save("u1", "b1", "苏L30087", "cangku", "0", "2", 0);
        BillRecord again = save("u1", "b1", "苏L30087", "cangku", "0", "2", DAY);
        again.setPhotoInfo("[]");
        db.saveBillInfo(again);
        db.updateStatus("u1", "b1", "1");
        db.updateIsNextCheck("u1", "b1", "1");
        forgetCache();

        BillRecord read = db.getRecord("u1", "b1");
        assertEquals(first.getId(), read.getId());
        assertEquals("苏L30087", read.getCarNumber());
        assertEquals("1", read.getStatus());
        assertEquals("1", read.getIsNextCheck());
        assertEquals("[]", read.getPhotoInfo());
        // a second save of the bill keeps its first date
        assertEquals(first.getDate(), read.getDate());
        // The same bill under another user is not found, so the lookup needs both keys.
        assertNull(db.getRecord("u2", "b1"));
    }

    @Test
    public void todaysNextChecksAreFoundByCarAndMode() {
        BillRecord today = save("u3", "b1", "A1", "cangku", "1", "2", 0);
        // Only b1 matches every condition: b2 is two days old, b3 has next-check "0", b4 has
        // another mode and b5 another car.
        save("u3", "b2", "A1", "cangku", "1", "2", 2 * DAY);
        save("u3", "b3", "A1", "cangku", "0", "2", 0);
        save("u3", "b4", "A1", "gongchang", "1", "2", 0);
        save("u3", "b5", "B2", "cangku", "1", "2", 0);
        forgetCache();

        List<BillRecord> found = db.getRecordByCarNumber("u3", "A1", "cangku");
        assertEquals(1, found.size());
        assertEquals(today.getBillId(), found.get(0).getBillId());
    }

    @Test
    public void recordsByUploadStatusComeNewestFirst() {
        save("u4", "old", "A1", "cangku", "0", "2", 3 * DAY);
        save("u4", "new", "A1", "cangku", "0", "2", 0);
        save("u4", "mid", "A1", "cangku", "0", "2", DAY);
        // "up" has status "1" and is left out; the other three come sorted by date, newest first.
        save("u4", "up", "A1", "cangku", "0", "1", 0);
        forgetCache();

        List<BillRecord> list = db.getNotUploadRecord("u4", "2");
        assertEquals(3, list.size());
        assertEquals("new", list.get(0).getBillId());
        assertEquals("mid", list.get(1).getBillId());
        assertEquals("old", list.get(2).getBillId());
    }

    @Test
    public void oldDataIsDeletedAfterAWeek() {
        // Eight days old, past the week limit, so deleteOldData removes it while "today" stays.
        save("u5", "old", "A1", "cangku", "0", "2", 8 * DAY);
        save("u5", "today", "A1", "cangku", "0", "2", 0);

        db.deleteOldData();
        forgetCache();

        assertNull(db.getRecord("u5", "old"));
        assertNotNull(db.getRecord("u5", "today"));
    }
}
