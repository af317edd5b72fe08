package com.solvero.appbase;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.solvero.appbase.push.PushHelper;

import org.xutils.x;

/**
 * 基础Application：初始化xUtils和推送，并向基础库提供全局Context
 */
public class AppBase extends Application {
    private static AppBase instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(isDebug());
        PushHelper.init();
        PushHelper.getInstance().initPush();
    }

    public static AppBase getInstance() {
        return instance;
    }

    public static Application getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * 可调试的安装包（android:debuggable）打印日志
     */
    public static boolean isDebug() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 外部存储中的根目录名
     */
    public static String getRootDirName() {
        return instance.getPackageName();
    }
}
