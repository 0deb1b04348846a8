package com.draririo.vehiclecheck;

import android.app.Application;

/**
 * 应用对象：保存各页面共用的数据
 */
public class TotalApplication extends Application {
}
