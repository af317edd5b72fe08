/*
 * Keeps one lazily opened cache database in a static field. getDb creates it at schema version 1
 * in FileUtil's database directory, and getCacheSize reports the file's length, or 0 when the file
 * is absent. clearCache closes the open instance and clears the field before deleting the file, so
 * the next getDb opens a new database.
 */
package com.solvero.clcwapp.app_common;

import com.solvero.appbase.util.storage.DataCleanAble;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.appbase.util.storage.FileUtil;

import java.io.File;

import org.xutils.DbManager;

/**
 * 缓存数据库（如已读记录），可计算大小和清除
 */
public class CacheDb implements DataCleanAble {
    private static final String DB_NAME = "cache.db";
    private static DbUtil database;

    /**
     * 打开失败时返回null，下次调用重试
     */
    public static DbUtil getDb() {
        if (database == null) {
            database = new DbUtil(DB_NAME, new DbUtil.OnDbInfoAndUpgradeCallBack() {
                @Override
                public int getDbVersion() {
                    return 1;
                }

                @Override
                public void onDbUpgrade(DbManager db, int oldVersion, int newVersion) {

                }

                @Override
                public File getDbDir() {
                    return FileUtil.getDbDir();
                }
            });
            if (!database.initDb()) {
                database = null;
            }
        }
        return database;
    }

    @Override
    public long getCacheSize() {
        File file = new File(FileUtil.getDbDir(), DB_NAME);
        return file.exists() ? file.length() : 0;
    }

    @Override
    public void clearCache() {
        if (database != null) {
            database.closeDb();
            database = null;
        }
        new File(FileUtil.getDbDir(), DB_NAME).delete();
    }
}
