/*
 * Handles openQuestion by opening QuestionDetailActivity with the action value, questionId, the
 * type parameter as an int, and whether approve equals 1.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;

import java.util.HashMap;

class QuestionHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openQuestion".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path,
                            HashMap<String, String> params) {
        // type and approve must be integer strings; a missing or non-numeric value makes parseInt
        // throw here. An approve of "1" gives true, while "0" or "2" gives false.
        JsPageRouter.startJsActivity(context, QuestionDetailActivity.class, getAction(), params.get("questionId"),
                Integer.parseInt(params.get("type")), Integer.parseInt(params.get("approve")) == 1);
        return null;
    }
}
