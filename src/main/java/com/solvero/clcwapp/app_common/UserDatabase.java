/*
 * Keeps one static DbUtil per logged-in user, naming the file after the current account's uid.
 * getDatabase reloads the account on each call, closes the cached database when its name no longer
 * matches, and lazily opens a new one at version 1; closeDatabase releases it.
 */
package com.solvero.clcwapp.app_common;

import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.appbase.util.storage.FileUtil;
import com.solvero.clcwapp.account.UserAccount;

import java.io.File;
import java.util.Locale;

import org.xutils.DbManager;

public class UserDatabase {
    private static final String DB_NAME_FORMAT = "user_%s.db";
    private static DbUtil database;

    public static void prepare() {
    }

    /**
     * 根据当前是否有可用账户来构建数据库
     */
    public static DbUtil getDatabase() {
        UserAccount userAccount = UserAccount.loadLoginModel();

        // Without a logged-in account the uid stays empty, so all logged-out use maps to one
        // shared file name.
        String uid = "";
        if (userAccount != null) {
            uid = userAccount.getUid();
        }

        // For uid 1001 this gives user_1001.db; comparing it with the open database's name is how
        // an account switch is detected.
        String dbName = String.format(Locale.CHINA, DB_NAME_FORMAT, uid);
        //账户变化时关闭旧库
        if (database != null && !database.getDbName().equals(dbName)) {

            database.closeDb();
            database = null;
        }

        if (database == null) {
            database = new DbUtil(dbName, new DbUtil.OnDbInfoAndUpgradeCallBack() {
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

            // If initialization fails the field is reset and null is returned, so callers must
            // handle null and the next call retries.
            if (!database.initDb()) {
                database = null;
            }
        }

        return database;
    }

    //关闭数据库
    public static void closeDatabase() {
        if (database != null) {
            database.closeDb();
            database = null;
        }
    }
}
