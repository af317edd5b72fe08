/*
 * Handles openAppendQuestionEdit by opening AppendQuestionActivity for question_id. When the
 * caller is a BaseWebViewActivity, it reloads that page on its next resume if the append screen
 * reported an OK result through JsPageRouter.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.appbase.ui.webview.BaseWebViewActivity;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.bbs.AppendQuestionActivity;

import java.util.HashMap;

class AppendQuestionHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openAppendQuestionEdit".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path, HashMap<String, String> params) {
        JsPageRouter.startJsActivity(context, AppendQuestionActivity.class, params.get("question_id"));

        if (context instanceof BaseWebViewActivity) {
            final BaseWebViewActivity activity = (BaseWebViewActivity) context;
            // The listener is one-shot: it unregisters on its first resume, which is the return
            // from AppendQuestionActivity, so only that result is acted on.
            activity.addActivityListener(new SimpleBaseActivityListener() {
                @Override
                public void onResume() {
                    activity.removeActivityListener(this);

                    ResultItem resultItem = JsPageRouter.takeResult(AppendQuestionActivity.class);
                    if (resultItem != null && resultItem.isOk()) {
                        activity.reload();
                    }
                }
            });
        }

        return null;
    }
}
