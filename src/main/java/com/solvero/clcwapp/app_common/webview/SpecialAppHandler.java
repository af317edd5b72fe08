/*
 * Handles openSpecialApp by reading the Android package name from the parameters and the download
 * URL from the JSON in the action value. It then asks AppLauncher to launch or download that app.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.clcwapp.app_common.AppLauncher;

import java.util.HashMap;

import org.json.JSONObject;

class SpecialAppHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openSpecialApp".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path, HashMap<String, String> params) {
        String packageName = params.get("packageNameAndroid");
        String json = getAction();
        String downloadUrl = null;
        try {
            JSONObject jo = new JSONObject(json);
            downloadUrl = jo.optString("downloadUrlAndroid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLauncher.launchOrDownload(packageName, "", null, downloadUrl);
        return null;
    }
}
