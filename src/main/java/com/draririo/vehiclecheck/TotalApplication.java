package com.draririo.vehiclecheck;

import android.app.Application;

import com.draririo.vehiclecheck.commons.SharedPreferencesProvider;
import com.draririo.vehiclecheck.util.WubaPersistentUtils;

/**
 * 应用对象：保存各页面共用的数据
 */
public class TotalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // authority 与 AndroidManifest.xml 中 SharedPreferencesProvider 的 authorities 相同
        SharedPreferencesProvider.init(WubaPersistentUtils.SHARED_NAME,
                "com.draririo.vehiclecheck.sharedpreferences");
    }
}
