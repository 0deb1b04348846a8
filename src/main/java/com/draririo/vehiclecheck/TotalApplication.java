/*
 * Process-wide state for the app. attachBaseContext records the version name before any other
 * setup, and onCreate initialises the shared-preferences provider. getDaoSession lazily opens the
 * local record database once per process. An instance also holds the logged-in user and a lazily
 * built AppApi for the pages.
 */
package com.draririo.vehiclecheck;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.draririo.database.DaoMaster;
import com.draririo.database.DaoSession;
import com.draririo.vehiclecheck.commons.SharedPreferencesProvider;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.util.WubaPersistentUtils;

/**
 * 应用对象：保存各页面共用的数据
 */
public class TotalApplication extends Application {

    /** 本地检测记录库的文件名 */
    private static final String DB_NAME = "vehiclecheck-db";

    /** 应用版本名，HttpClientUtils 作为请求头 version 发送 */
    public static String sVersion;

    /**
     * Shared by every caller of getDaoSession; it is created on the first call and never closed
     * here.
     */
    private static DaoSession sDaoSession;

    /** 当前登录用户，登录成功后设置 */
    private LoginResBean mUserInfo;

    private AppApi mApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // authority 与 AndroidManifest.xml 中 SharedPreferencesProvider 的 authorities 相同
        SharedPreferencesProvider.init(WubaPersistentUtils.SHARED_NAME,
                "com.draririo.vehiclecheck.sharedpreferences");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // attachBaseContext runs before onCreate, so sVersion is set before any page can send
            // a request.
            sVersion = base.getPackageManager().getPackageInfo(base.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version is an empty string rather than null.
            sVersion = "";
        }
    }

    /**
     * 进程内只打开一次数据库、只建一个会话
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        // synchronized makes the null check and the creation atomic, so concurrent first calls
        // still open a single database.
        if (sDaoSession == null) {
            // The application context keeps the database from holding on to whatever Activity
            // called first. DevOpenHelper drops all records on a schema version change.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return sDaoSession;
    }

    public AppApi getApi() {
        // Built on first use and then reused; unlike getDaoSession, this method is not
        // synchronized.
        if (mApi == null) {
            mApi = new AppApi(this);
        }
        return mApi;
    }

    public LoginResBean getUserInfo() {
        // null until setUserInfo is called after a successful login.
        return mUserInfo;
    }

    public void setUserInfo(LoginResBean userInfo) {
        mUserInfo = userInfo;
    }
}
