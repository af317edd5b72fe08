/*
 * Picks one push backend per device and keeps it as a process-wide singleton that the rest of the
 * app drives through the abstract operations below. init() probes the system in a fixed order:
 * build.prop keys for isMiuiRom, the display id for isFlymeRom, then manufacturer or build.prop
 * keys for isHuaweiRom. If none of these match, it falls back to JPushHelper and then logs the
 * device and the chosen channel id. Subclasses reach the application context and debug flag
 * through the protected helpers, and getInstance() is only usable once init() has run.
 */
package com.solvero.appbase.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.solvero.appbase.AppBase;
import com.solvero.appbase.push.hwpush.HWPushHelper;
import com.solvero.appbase.push.jpush.JPushHelper;
import com.solvero.appbase.push.mzpush.MZPushHelper;
import com.solvero.appbase.push.xmpush.XMPushHelper;
import com.solvero.appbase.util.storage.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public abstract class PushHelper {
    private static PushHelper sInstance;

    protected PushHelper(){

    }

    /**
     * The order of the checks decides the backend when several probes match: a build.prop with any
     * MIUI key yields XMPushHelper even if the display id also contains "flyme". Calling init()
     * again replaces the stored instance without any teardown of the previous one.
     */
    public static void init() {
        if (isMiuiRom()) {
            sInstance = new XMPushHelper();
        }else if (isFlymeRom()) {
            sInstance = new MZPushHelper();
        }else if (isHuaweiRom()) {
            sInstance = new HWPushHelper();
        } else {
            sInstance = new JPushHelper();
        }
        com.solvero.appbase.util.system.Log.logger.info("Build.MANUFACTURER:" + Build.MANUFACTURER + "\n"
                + "Build.MODEL:" + Build.MODEL + "\n"
                + "PUSH_CHANNEL:" + sInstance.getChannelId());
    }

    /**
     * Returns null until init() has run at least once.
     */
    public static PushHelper getInstance() {
        return sInstance;
    }

    protected Context getContext() {
        return AppBase.getAppContext();
    }

    public abstract void initPush();
    public abstract void setAlias(String alias);
    public abstract void setTags(String tags);
    public abstract void deleteAlias(String alias);
    public abstract void deleteTag(String tag);
    public abstract void setMobileNumber(String mobileNumber);
    public abstract void setUserAccount(String userAccount);
    public abstract void setPushEnabled(boolean enabled);
    public abstract void stopPush();
    public abstract void resumePush();
    public abstract void onActivityStart(Activity activity);
    public abstract void onActivityResume(Activity activity);
    public abstract void onActivityPause(Activity activity);
    public abstract void deleteToken();
    public abstract String getToken();
    public abstract String getChannelId();
    public abstract void setMargins(int l, int t, int r, int b);

    protected boolean isDebugMode() {
        return AppBase.isDebug();
    }

    /**
     * Keys looked up in /system/build.prop by isMiuiRom(); the presence of any one of them is
     * enough, and their values are never compared.
     */
    private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    //华为的标签主要有ro.build.hw_emui_api_level，ro.build.version.emui，ro.confg.hw_systemversion。

    private static final String PROP_HW_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_HW_SYSTEM_VERSION = "ro.confg.hw_systemversion";

    /**
     * 是否HuaweiRom
     */
    public static boolean isHuaweiRom() {
        // A manufacturer equal to "HUAWEI" in any letter case returns true without reading the
        // file. Other devices count as Huawei if build.prop contains any of the three EMUI keys.
        if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER) == false) {
            Properties prop = new Properties();
            FileInputStream in = null;
            try {
                in = new FileInputStream(new File(Environment.getRootDirectory(),
                        "build.prop"));
                prop.load(in);
                return prop.getProperty(PROP_HW_EMUI_API_LEVEL,null) != null
                        || prop.getProperty(PROP_EMUI_VERSION, null) != null
                        || prop.getProperty(PROP_HW_SYSTEM_VERSION, null) != null;
            } catch (IOException e) {
                // A missing or unreadable build.prop is treated as not Huawei, so init() goes on
                // to the JPush fallback.
                e.printStackTrace();
                return false;
            } finally {
                IOUtil.closeQuietly(in);
            }
        }
        return true;
    }

    /**
     * Reads build.prop afresh on every call; nothing is cached, and an IOException yields false.
     */
    public static boolean isMiuiRom() {
        Properties prop = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(),
                    "build.prop"));
            prop.load(in);
            return prop.getProperty(PROP_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(PROP_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(PROP_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    public static boolean isFlymeRom() {
        // getDisplayId() yields "" when the property can't be read, so this check is then simply
        // false rather than failing.
        return getDisplayId().toLowerCase().contains("flyme");
    }

    public static boolean isNexus7() {
        return "Nexus 7".equals(android.os.Build.MODEL);
    }

    public static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * android.os.SystemProperties is hidden from the public SDK, so its static get(key, default)
     * is found and invoked by reflection. Any failure, whether the class is missing, the lookup
     * fails or the invocation throws, leaves defaultValue as the result.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            // 读取失败时使用默认值
        }
        return value;
    }
}
