/*
 * Handles openH5Url by opening a new WebViewActivity with the title parameter, the action value as
 * its URL and a login flag. It does this only when the message comes from a BaseWebViewActivity.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.webview.BaseWebViewActivity;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

import java.util.HashMap;

class OpenH5Handler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openH5Url".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path,
                            HashMap<String, String> params) {
        Boolean needLogin = false;
        // Only "yes", in any letter case, sets the flag; a missing or any other value gives false.
        needLogin = "yes".equalsIgnoreCase(params.get(WebViewActivity.EXTRA_NEED_LOGIN));
        if (context instanceof BaseWebViewActivity) {
            JsPageRouter.startJsActivity(context, WebViewActivity.class,
                    params.get(WebViewActivity.EXTRA_VIEW_TITLE), getAction(), needLogin);
        }
        return null;
    }
}
