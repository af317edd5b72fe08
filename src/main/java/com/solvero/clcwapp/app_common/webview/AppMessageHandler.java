/*
 * Base for the web page message handlers here. matchUri accepts a message only when its scheme and
 * host equal the app's fixed values and the subclass's accepts() agrees on the path. getResult
 * then passes the context, path and params from MessageDoer to the subclass's handle().
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.webview.MessageDoer;

import java.util.HashMap;

abstract public class AppMessageHandler extends MessageDoer {

    @Override
    protected boolean matchUri(String scheme, String hostname, String action,
                               HashMap<String, String> params) {
        // Up to two leading slashes are dropped, one here and one below, so an action of
        // "//finish" reaches accepts() as "finish".
        if (action.startsWith("/")) {
            action = action.substring(1);
        }
        String path = action;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!"clcwapp".equals(scheme)) {
            return false;
        }
        if (!"appapi.solvero.com.cn".equals(hostname)) {
            return false;
        }
        if (!accepts(path, params)) {
            return false;
        }
        return true;
    }

    protected abstract boolean accepts(String path, HashMap<String, String> params);

    @Override
    protected String getResult() {
        return handle(getContext(), getPath(), getParams());
    }

    protected abstract String handle(Context context, String path, HashMap<String, String> params);
}
