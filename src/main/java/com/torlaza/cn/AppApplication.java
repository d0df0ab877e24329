package com.torlaza.cn;

import android.content.Context;

import com.torlaza.cn.utils.FileUtils;

import cn.common.baselib.BaseApplication;

/**
 * The application: keeps its context for the classes that have none and creates the storage folders
 * that FileUtils expects.
 */
public class AppApplication extends BaseApplication {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        FileUtils.getInstance().initDirs(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
