/*
 * Handles openPayQuestion by opening NewBullQuestionActivity with user_id, avatar, nick_name and
 * expert_brand from the message. When the caller is a BaseActivity, it also adds a one-time resume
 * listener. If the question screen reported an OK result through JsPageRouter, a congratulation
 * dialog is built on the calling context; the web page itself is not reloaded.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.bbs.NewBullQuestionActivity;

import java.util.HashMap;

class PayQuestionHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openPayQuestion".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(final Context context, String path, final HashMap<String, String> params) {
        JsPageRouter.startJsActivity(context, NewBullQuestionActivity.class,
                params.get("user_id"),
                params.get("avatar"),
                params.get("nick_name"),
                params.get("expert_brand"));

        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            activity.addActivityListener(new SimpleBaseActivityListener() {
                @Override
                public void onResume() {
                    // Unregistering first limits the check to the resume that follows the question
                    // screen, so the result is examined once per launch.
                    activity.removeActivityListener(this);

                    ResultItem resultItem = JsPageRouter.takeResult(NewBullQuestionActivity.class);
                    if (resultItem != null && resultItem.isOk()) {
                        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
                        builder.setTitle("恭喜");
                        builder.setMessage("提问成功！您可以到‘我的-我的提问’查看我的提问。");
                        builder.setPositiveButton("我知道了", null);
                        builder.create();
                    }
                }
            });
        }

        return null;
    }
}
