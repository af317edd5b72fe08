/*
 * Shows the "msg" param of a "toast" web command as a long toast and always returns null, so
 * nothing is sent back to the page.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.common.Toast;

import java.util.HashMap;

class ToastMessageDoer extends AppMessageHandler {
    @Override
    protected boolean accepts(String command, HashMap<String, String> params) {
        return "toast".equals(command);
    }

    @Override
    protected String handle(Context context, String command, HashMap<String, String> params) {
        Toast.showLong(params.get("msg"));
        return null;
    }
}
