/*
 * Handles the openAcceptAnswerEdit message from a web page. It opens AcceptAnswerEditActivity for
 * the answer_id parameter. When the caller is a BaseActivity, it waits for that screen's next
 * resume and reads the edit screen's result through JsPageRouter. An OK result reloads the page
 * only if the caller is a WebViewActivity.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.bbs.AcceptAnswerEditActivity;

import java.util.HashMap;

class AcceptAnswerHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openAcceptAnswerEdit".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path, HashMap<String, String> params) {
        JsPageRouter.startJsActivity(context, AcceptAnswerEditActivity.class, params.get("answer_id"));

        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            // The listener is registered after the launch, so it fires on the resume that follows
            // the edit screen closing. It removes itself first, so later resumes do nothing.
            activity.addActivityListener(new SimpleBaseActivityListener() {
                @Override
                public void onResume() {
                    activity.removeActivityListener(this);

                    ResultItem resultItem = JsPageRouter.takeResult(AcceptAnswerEditActivity.class);
                    if (resultItem != null && resultItem.isOk()) {
                        // The listener can sit on any BaseActivity, but only a WebViewActivity has
                        // a page to reload here.
                        if (activity instanceof WebViewActivity) {
                            WebViewActivity webViewActivity = (WebViewActivity) activity;
                            webViewActivity.reload();
                        }
                    }
                }
            });
        }

        return null;
    }
}
