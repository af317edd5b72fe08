/*
 * Opens another installed app, or falls back to a download link. launchOrDownload picks one of two
 * launch paths: with no activity name it resolves the package's launcher activity through the
 * PackageManager, and with one it targets that component directly, passing params as string
 * extras. If the chosen path reports no launch, the download URL is opened with a VIEW intent.
 * Intents are started from the xUtils application context x.app(), so each carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.solvero.clcwapp.app_common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.solvero.appbase.util.system.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.x;

/**
 * 应用启动类
 */
public class AppLauncher {
    /**
     * When a non-empty activityName fails, no package-level launch is tried; only a false return
     * leads to the download URL.
     */
    public static void launchOrDownload(String packageName, String activityName, HashMap<String, Object> params, String downloadUrl) {
        boolean isLaunch = false;

        if (TextUtils.isEmpty(activityName)) {
            //执行根据包名启动
            isLaunch = launchPackage(packageName);
        } else {
            //执行根据activity启动
            isLaunch = launchActivity(packageName, activityName, params);
        }

        if (!isLaunch) {
            //跳转到下载地址，通过浏览器下载
            openDownloadUrl(downloadUrl);
        }
    }

    /**
     * 根据包名启动已安装的应用
     *
     * @param packageName 包名
     * @return 是否已启动
     */
    private static boolean launchPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.moonLog.debug("packageName 为空");
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // An uninstalled package throws NameNotFoundException, which leaves packageInfo null
            // and makes the method return false.
            packageInfo = x.app().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);


            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = x.app().getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            // Of several launcher activities, only the first returned is started; an empty list
            // yields false.
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                // packagename = 参数packname
                String packageName2 = resolveinfo.activityInfo.packageName;
                // 这个就是我们要找的该APP通程序入口Activity[规范]
                String className = resolveinfo.activityInfo.name;
                // LAUNCHER Intent
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn = new ComponentName(packageName2, className);
                intent.setComponent(cn);
                // Needed because the start comes from the application context rather than an
                // Activity, which Android rejects without a new-task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                x.app().startActivity(intent);

                return true;
            }

        }
        return false;
    }

    /**
     * 根据activity启动
     *
     * @param packageName  包名
     * @param activityName activity名称
     * @return 是否已启动
     */
    private static boolean launchActivity(String packageName, String activityName, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            Log.moonLog.debug("packageName或activityName 为空");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, activityName);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Values are stored via toString(), so every extra arrives as a String; an Integer 5
        // becomes "5".
        if (params != null && params.size() > 0) {
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                intent.putExtra(key, params.get(key).toString());
            }
        }

        // Only ActivityNotFoundException turns into false and the download fallback; other
        // exceptions propagate.
        try {
            x.app().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 根据下载地址下载
     *
     * @param downloadUrl 下载地址
     */
    private static void openDownloadUrl(String downloadUrl) {
        // With no URL, a failed launch ends after a debug log.
        if (TextUtils.isEmpty(downloadUrl)) {
            Log.moonLog.debug("downloadUrl 为空");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(downloadUrl);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        x.app().startActivity(intent);

    }
}
