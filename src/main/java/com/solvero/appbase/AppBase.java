/*
 * Base Application that stores itself in a static field at startup, then initializes xUtils and
 * push. Subclasses supply the weex base URL and the page choice through two protected hooks. The
 * static getters and helpers all read that field, so they work only after onCreate has run.
 */
package com.solvero.appbase;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.solvero.appbase.push.PushHelper;

import org.xutils.x;

/**
 * 基础Application：初始化xUtils和推送，并向基础库提供全局Context
 */
public class AppBase extends Application {
    private static AppBase instance;
    /**
     * weex页面的地址前缀，由应用设置
     */
    public static String bundleBasePath = "";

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
     * 没有设置weex页面地址前缀时使用默认前缀
     */
    public static boolean useDefaultBaseUrl(String jsFile) {
        return TextUtils.isEmpty(bundleBasePath);
    }

    public static String getDefaultBaseUrl() {
        // Routes to the instance's defaultBundleBaseUrl, so a subclass override is used; calling
        // it before onCreate throws.
        return instance.defaultBundleBaseUrl();
    }

    /**
     * 该js页面用weex页面打开，而不是映射的本地页面
     */
    public static boolean preferWeexPage(String jsFile) {
        return instance.isWeexPage(jsFile);
    }

    protected String defaultBundleBaseUrl() {
        return "";
    }

    protected boolean isWeexPage(String jsFile) {
        return false;
    }

    /**
     * 外部存储中的根目录名
     */
    public static String getRootDirName() {
        return instance.getPackageName();
    }
}
