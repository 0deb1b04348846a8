/*
 * Maps BillRecord to the BILL_RECORD table through greenDAO's AbstractDao. Column order is fixed
 * at _id, then twelve TEXT columns, then DATE. Properties, createTable, bindValues and readEntity
 * must all follow that order. bindValues writes an entity into a statement, readEntity rebuilds
 * one from a cursor row starting at an offset, and updateKeyAfterInsert copies the new row id back
 * into the entity.
 */
package com.draririo.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table BILL_RECORD（greenDAO 1.3 生成代码的形式）。
 */
public class BillRecordDao extends AbstractDao<BillRecord, Long> {

    public static final String TABLENAME = "BILL_RECORD";

    /**
     * Properties of entity BillRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's ordinal; it must match the position used
         * in createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BillId = new Property(2, String.class, "billId", false, "BILL_ID");
        public final static Property CarNumber = new Property(3, String.class, "carNumber", false, "CAR_NUMBER");
        public final static Property AppointTime = new Property(4, String.class, "appointTime", false, "APPOINT_TIME");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property CheckMode = new Property(7, String.class, "checkMode", false, "CHECK_MODE");
        public final static Property BillCheckResult = new Property(8, String.class, "billCheckResult", false, "BILL_CHECK_RESULT");
        public final static Property IsNextCheck = new Property(9, String.class, "isNextCheck", false, "IS_NEXT_CHECK");
        public final static Property BaseInfo = new Property(10, String.class, "baseInfo", false, "BASE_INFO");
        public final static Property PhotoInfo = new Property(11, String.class, "photoInfo", false, "PHOTO_INFO");
        public final static Property CheckInfo = new Property(12, String.class, "checkInfo", false, "CHECK_INFO");
        /**
         * Declared as java.util.Date but stored as a long, matching the INTEGER DATE column.
         */
        public final static Property Date = new Property(13, java.util.Date.class, "date", false, "DATE");
    };

    /**
     * greenDAO creates the DAO with these constructors; the session variant lets the DAO share the
     * session's identity scope.
     */
    public BillRecordDao(DaoConfig config) {
        super(config);
    }

    public BillRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating the table over an existing one is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and assigns a value when
        // none is bound.
        db.execSQL("CREATE TABLE " + constraint + "'BILL_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'BILL_ID' TEXT," + // 2: billId
                "'CAR_NUMBER' TEXT," + // 3: carNumber
                "'APPOINT_TIME' TEXT," + // 4: appointTime
                "'STATUS' TEXT," + // 5: status
                "'TYPE' TEXT," + // 6: type
                "'CHECK_MODE' TEXT," + // 7: checkMode
                "'BILL_CHECK_RESULT' TEXT," + // 8: billCheckResult
                "'IS_NEXT_CHECK' TEXT," + // 9: isNextCheck
                "'BASE_INFO' TEXT," + // 10: baseInfo
                "'PHOTO_INFO' TEXT," + // 11: photoInfo
                "'CHECK_INFO' TEXT," + // 12: checkInfo
                "'DATE' INTEGER);"); // 13: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BILL_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BillRecord entity) {
        // Statements are reused across entities, so old bindings are cleared first; any argument
        // left unbound below is then NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite generates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The array order must match columns 2 through 13; swapping two getters would silently
        // store values in the wrong columns.
        String[] texts = {entity.getUserId(), entity.getBillId(), entity.getCarNumber(),
                entity.getAppointTime(), entity.getStatus(), entity.getType(), entity.getCheckMode(),
                entity.getBillCheckResult(), entity.getIsNextCheck(), entity.getBaseInfo(),
                entity.getPhotoInfo(), entity.getCheckInfo()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // SQLite bind indices start at 1 and index 1 is _id, hence i + 2; userId at i = 0
                // binds to 2 and checkInfo at i = 11 binds to 13.
                stmt.bindString(i + 2, texts[i]);
            }
        }

        Date date = entity.getDate();
        if (date != null) {
            // Index 14 is the DATE column; the value is stored as milliseconds since the epoch.
            stmt.bindLong(14, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, read at the given offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BillRecord readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and fills it with the overload below.
        BillRecord entity = new BillRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BillRecord entity, int offset) {
        // Each cursor index is offset plus the column ordinal, so a row that starts at a nonzero
        // offset, as in a join, still reads correctly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(readString(cursor, offset + 1));
        entity.setBillId(readString(cursor, offset + 2));
        entity.setCarNumber(readString(cursor, offset + 3));
        entity.setAppointTime(readString(cursor, offset + 4));
        entity.setStatus(readString(cursor, offset + 5));
        entity.setType(readString(cursor, offset + 6));
        entity.setCheckMode(readString(cursor, offset + 7));
        entity.setBillCheckResult(readString(cursor, offset + 8));
        entity.setIsNextCheck(readString(cursor, offset + 9));
        entity.setBaseInfo(readString(cursor, offset + 10));
        entity.setPhotoInfo(readString(cursor, offset + 11));
        entity.setCheckInfo(readString(cursor, offset + 12));
        // A NULL DATE gives a null Date; otherwise the stored milliseconds are turned back into a
        // Date.
        entity.setDate(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
    }

    /**
     * Maps SQL NULL to null; a column that is present but NULL is not returned as an empty string.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BillRecord entity, long rowId) {
        // Writes the generated rowid into the entity so that later updates and deletes address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BillRecord entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets greenDAO fill an existing entity object in place, through the three-argument
        // readEntity.
        return true;
    }

}
