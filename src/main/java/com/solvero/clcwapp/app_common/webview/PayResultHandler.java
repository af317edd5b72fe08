/*
 * Handles payResult by loading the result parameter as a URL in the calling payment activity. From
 * any other context the message is accepted with no effect.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.clcwapp.pay.LakalaPayActivity;

import java.util.HashMap;

class PayResultHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("payResult".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path, HashMap<String, String> params) {
        String result = params.get("result");
        String msg = params.get("msg");

        if (context instanceof LakalaPayActivity) {
            LakalaPayActivity payActivity = (LakalaPayActivity) context;
            payActivity.loadUrl(result);
        }

        return null;
    }
}
