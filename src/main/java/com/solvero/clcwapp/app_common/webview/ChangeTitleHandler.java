/*
 * Handles changeTitle by setting the title parameter as the page title of the calling
 * BaseWebViewActivity. From any other context the message is accepted but has no effect.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.webview.BaseWebViewActivity;

import java.util.HashMap;

class ChangeTitleHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("changeTitle".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path, HashMap<String, String> params) {
        if (context instanceof BaseWebViewActivity) {
            BaseWebViewActivity activity = (BaseWebViewActivity) context;
            activity.setPageTitle(params.get("title"));
        }
        return null;
    }
}
