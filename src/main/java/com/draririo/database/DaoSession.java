/*
 * Builds the per-session greenDAO objects for the single BillRecord table. The constructor clones
 * the shared DAO configuration, gives the copy its own identity scope of the requested type,
 * creates the BillRecordDao on it and registers it for BillRecord entities. clear empties only
 * that entity cache and leaves database rows untouched.
 */
package com.draririo.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig billRecordDaoConfig;

    private final BillRecordDao billRecordDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        billRecordDaoConfig = daoConfigMap.get(BillRecordDao.class).clone();
        billRecordDaoConfig.initIdentityScope(type);

        billRecordDao = new BillRecordDao(billRecordDaoConfig, this);

        registerDao(BillRecord.class, billRecordDao);
    }

    public void clear() {
        billRecordDaoConfig.getIdentityScope().clear();

    }

    public BillRecordDao getBillRecordDao() {
        return billRecordDao;
    }

}
