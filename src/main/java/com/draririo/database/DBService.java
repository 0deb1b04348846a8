/*
 * Stores and looks up bill records in a local SQLite table through the greenDAO session the
 * application provides, keyed per user by userId and billId. One shared instance is created on the
 * first getInstance call, and its constructor fills the static session and BillRecordDao fields
 * that every other method reads, so getInstance must run before any query. saveBillInfo upserts by
 * userId and billId, the two update methods change one column of an existing record, and the
 * delete methods remove rows by key or by age.
 */
package com.draririo.database;

import android.content.Context;
import android.text.TextUtils;

import com.draririo.vehiclecheck.TotalApplication;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DBService
{

    private DBService(Context context)
    {
        // Static fields are assigned from the constructor, so they stay null until the first
        // getInstance call and are shared by all callers afterwards.
        mDaoSession = TotalApplication.getDaoSession(context);

        mRecordDao = mDaoSession.getBillRecordDao();
    }

    /**
     * Creates the instance on the first call; later calls return that instance and ignore their
     * context argument, so only the first caller's context reaches the session lookup.
     */
    public static DBService getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new DBService(context);
        }

        return mInstance;
    }

    private static DBService mInstance;
    private static BillRecordDao mRecordDao;
    private static DaoSession mDaoSession;
    public static SimpleDateFormat SECOND_DATAFORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * greenDAO's unique() returns null when no row matches and throws when more than one does, so
     * saveBillInfo and the update methods depend on at most one row per userId and billId pair.
     */
    public BillRecord getRecord(String userId, String billId)
    {
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        qb.where(qb.and(BillRecordDao.Properties.UserId.eq(userId),
                BillRecordDao.Properties.BillId.eq(billId)));
        return qb.unique();
    }

    public List<BillRecord> getRecordByCarNumber(String userId, String carNumber, String checkMode)
    {
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        // The current date with hours, minutes and seconds zeroed is the lower bound. The ge
        // filter below therefore keeps only records dated from today onward that are flagged
        // IsNextCheck "1" for this user, car and check mode.
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        qb.where(qb.and(BillRecordDao.Properties.UserId.eq(userId),
                BillRecordDao.Properties.CarNumber.eq(carNumber),
                BillRecordDao.Properties.CheckMode.eq(checkMode),
                BillRecordDao.Properties.IsNextCheck.eq("1"),
                BillRecordDao.Properties.Date.ge(date)));
        return qb.list();
    }

    public List<BillRecord> getAllRecord(String userId)
    {
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        qb.where(BillRecordDao.Properties.UserId.eq(userId));
        return qb.list();
    }

    public List<BillRecord> getNotUploadRecord(String userId, String status)
    {
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        // Ordered newest first by Date, so the first element is the most recently dated record
        // with the given status.
        qb.where(qb.and(BillRecordDao.Properties.UserId.eq(userId),
                BillRecordDao.Properties.Status.eq(status))).orderDesc(BillRecordDao.Properties.Date);
        return qb.list();
    }

    public BillRecord getRecentRecord(String userId)
    {
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        // Sorted newest first and limited to one row, so unique() sees at most one result and
        // returns null when the user has no records.
        qb.where(BillRecordDao.Properties.UserId.eq(userId)).orderDesc(BillRecordDao.Properties.Date).limit(1);
        return qb.unique();
    }

    public void saveBillInfo(final BillRecord billRecord) {
        if (billRecord!=null){
            // Upserts keyed on userId and billId rather than on whatever row id the caller's
            // object carries.
            BillRecord oldRecord = getRecord(billRecord.getUserId(), billRecord.getBillId());
            if (oldRecord==null){
                // Clearing the id lets the database assign a new key, so a leftover id on the
                // incoming object cannot overwrite another row.
                billRecord.setId(null);
                mRecordDao.insert(billRecord);
            }else{
                // Reusing the old key makes insertOrReplace overwrite that row. Copying the old
                // Date keeps the first-saved time, so the date ordering and the age-based delete
                // see the original time.
                billRecord.setId(oldRecord.getId());
                billRecord.setDate(oldRecord.getDate());
                mRecordDao.insertOrReplace(billRecord);
            }
        }
    }

    public void updateIsNextCheck(String uid, String billId, String status)
    {
        // Null or empty ids end the call without touching the database; an unknown bill is
        // likewise ignored by the null check below.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(billId))
        {
            return;
        }
        BillRecord record = getRecord(uid, billId);
        if (record != null)
        {
            record.setIsNextCheck(status);
            mRecordDao.insertOrReplace(record);
        }
    }

    public void updateStatus(String uid, String billId, String status)
    {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(billId))
        {
            return;
        }
        BillRecord record = getRecord(uid, billId);
        if (record != null)
        {
            record.setStatus(status);
            mRecordDao.insertOrReplace(record);
        }
    }

    public void deleteBillInfo(String userId, String billId) {
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        // The two conditions passed to where are combined with AND, so only this user's row for
        // that bill is removed.
        DeleteQuery<BillRecord> deleteQuery = qb.where(BillRecordDao.Properties.UserId.eq(userId),
                BillRecordDao.Properties.BillId.eq(billId)).buildDelete();
        // Deletes in SQL without removing cached entities from the session's identity scope, so
        // BillRecord objects already loaded stay in memory.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void deleteOldData(){
        Date date = new Date();
        // Date normalises the day value, so stepping back past the first of a month rolls into the
        // previous month. Example: run at 10:00 on a Friday, the cutoff becomes 00:00:00 on the
        // previous Friday. lt then removes rows dated before that, keeping the last seven full
        // days plus today.
        date.setDate(date.getDate() - 7);
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        QueryBuilder<BillRecord> qb = mRecordDao.queryBuilder();
        DeleteQuery<BillRecord> deleteQuery = qb.where(BillRecordDao.Properties.Date.lt(date)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

}
