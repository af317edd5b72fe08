/*
 * Keeps one shared handle to the local app_config.db and replaces that file with a downloaded
 * copy. getDbUtil lazily opens the database through DbUtil, closeDb releases it and clears the
 * field, and getDbVersion reads the stored DbVersion row. downloadDb parses a JSON reply for a url
 * and an md5 and downloads the zip. It then unzips the zip into the download directory, closes the
 * open database, copies the new file into the config directory and reopens it, in that order,
 * before reporting through the callback.
 */
package com.solvero.appbase.util.common;

import android.text.TextUtils;

import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpFileCallBackListener;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.appbase.util.storage.FileUtil;
import com.solvero.appbase.util.system.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;

public class AppConfigDbManager {

    public static final String DB_NAME = "app_config.db";
    public static final String DB_ZIP_NAME = "app_config.db.zip";

    /**
     * volatile so that a handle published by one thread inside the synchronized block is seen
     * fully by threads that read it outside the lock.
     */
    private static volatile DbUtil dbUtil;

    /**
     * Double-checked lock, so only the first caller opens the database. If initDb() fails, the
     * field stays null and a RuntimeException is thrown, so the next call tries to open it again.
     */
    public static DbUtil getDbUtil() {
        if (dbUtil == null) {
            synchronized (AppConfigDbManager.class) {
                if (dbUtil == null) {
                    DbUtil util = new DbUtil(DB_NAME,
                            new DbUtil.OnDbInfoAndUpgradeCallBack() {
                                @Override
                                public int getDbVersion() {
                                    return 1;
                                }

                                @Override
                                public void onDbUpgrade(DbManager db, int oldVersion, int newVersion) {

                                }

                                @Override
                                public File getDbDir() {
                                    return FileUtil.getAppConfigDbDir();
                                }

                            });
                    // Assigned only after init succeeds, so a failed DbUtil is never handed out
                    // by a later call.
                    if (!util.initDb()) {
                        throw new RuntimeException("看这里：：：DbUtils open failed");
                    }
                    dbUtil = util;
                }
            }
        }
        return dbUtil;
    }

    /**
     * Clearing the field after closing means the next getDbUtil call opens a fresh connection
     * rather than returning the closed one.
     */
    public static void closeDb() {
        if (dbUtil != null) {
            dbUtil.closeDb();
            dbUtil = null;
        }
    }

    /**
     * Returns -1 when no DbVersion row is found; otherwise it returns the stored version and also
     * logs it.
     */
    public static long getDbVersion() {
        long version = -1;
        DbVersion dbVersion = getDbUtil().findFirstByExpr(DbVersion.class, "");
        if (dbVersion != null) {
            version = dbVersion.getVersion();
            Log.infoLog.info("当前使用的" + DB_NAME + " 的版本是：" + String.valueOf(version));
        }
        return version;
    }

    /**
     * Each path reports through onComplete: missing url or md5, unparsable JSON, a download
     * failure, or the unzip result. A null callBack is allowed and is simply skipped.
     */
    public static void downloadDb(String response,
                                  final DownloadDbAndUpdateCompleteCallBack callBack) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string for a missing key, so the isEmpty test below
            // catches absent fields as well as blank ones.
            final String md5 = jsonObject.optString("md5");
            final String dwnUrl = jsonObject.optString("url");
            if (TextUtils.isEmpty(dwnUrl) || TextUtils.isEmpty(md5)) {
                if (callBack != null) {
                    callBack.onComplete(false, "app_config 碎片信息有误");
                }
                return;
            }

            RequestParams params = new RequestParams(dwnUrl);
            params.setSaveFilePath(FileUtil.getDownloadDir().getAbsolutePath()
                    + File.separator + DB_ZIP_NAME);
            HttpClient.download(params, true, md5, new HttpFileCallBackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(long total, long current,
                                       boolean isDownloading) {

                }

                @Override
                public void onFileReady(final File file) {
                    FileUtil.unzipFile(file, FileUtil.getDownloadDir().getAbsolutePath(),
                            true, new FileUtil.FileUtilCallBack() {
                                @Override
                                public void onResult(boolean isSuccess,
                                                     String msg) {
                                    // Order matters here. The open connection is closed before its
                                    // file is overwritten, and getDbUtil reopens only after the
                                    // copy, so the new handle reads the downloaded database. The
                                    // copy expects the unzip to have produced a file named
                                    // app_config.db in the download directory.
                                    if (isSuccess) {
                                        closeDb();//更新db文件
                                        dbUtil = null;
                                        FileUtil.copyFile(DB_NAME,
                                                FileUtil.getDownloadDir().getAbsolutePath(),
                                                FileUtil.getAppConfigDbDir().getAbsolutePath());
                                        // If reopening fails, getDbUtil throws here and the
                                        // onComplete call below is not reached.
                                        getDbUtil();//重新连接db
                                    }
                                    if (callBack != null) {
                                        callBack.onComplete(isSuccess, msg);
                                    }
                                }
                            });
                }

                @Override
                public void onFailure(String msg) {
                    if (callBack != null) {
                        callBack.onComplete(false, msg);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onComplete(false, "app_config 碎片信息有误");
            }
        }
    }

    public interface DownloadDbAndUpdateCompleteCallBack {
        void onComplete(boolean isSuccess, String msg);
    }

}
