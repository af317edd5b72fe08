/*
 * Static helpers over SharedPreferences that detect when the app's version name differs from the
 * one last launched and store the id of an upgrade download.
 */
package com.solvero.appbase.model.config;

import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.appbase.util.system.SystemUtil;

public class AppConfigAction {
    private static String launchedVersionKey = "shared_key_launched_version";
    private static String upgradeDownloadIdKey = "shared_key_upgrade_download_id";

    private AppConfigAction(){

    }

    /**
     * 判断版本是否有变更，有变更时记录当前版本
     * @return true 版本有变更
     */
    public static boolean checkVersionChanged(){
        boolean result = false;
        //取出版本号
        String launchedVersion = SharedPreferences.getString(launchedVersionKey);
        String currentVersion = SystemUtil.getVersionName();
        // A first launch or an upgrade both count as a change; the new version is saved at once,
        // so a second call in the same version returns false.
        if(!launchedVersion.equals(currentVersion)){
            SharedPreferences.putString(launchedVersionKey, currentVersion);
            result = true;
        }
        return result;
    }


    public static void setUpgradeDownloadId(long id){
        SharedPreferences.putLong(upgradeDownloadIdKey, id);
    }


    public static long getUpgradeDownloadId(){
        // Returns -1 when no id has been stored.
        return SharedPreferences.getLongWithDefault(upgradeDownloadIdKey, -1L);
    }

}
