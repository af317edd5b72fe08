/*
 * Handles openRewardScoreSelect by opening RewardSelectActivity with a label for the current
 * reward, then reading the selection result on the caller's next resume. An OK result carries a
 * map whose result_id is posted, together with question_id, as the reward request. On success it
 * shows a toast, reloads the page if it is a WebViewActivity, and records an OK result for the
 * activity through JsPageRouter.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;
import android.text.TextUtils;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.bbs.RewardSelectActivity;

import java.util.HashMap;

class RewardSelectHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openRewardScoreSelect".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(final Context context, String path, final HashMap<String, String> params) {
        final String questionId = params.get("question_id");
        String num = params.get("curScore");
        // Builds the label from curScore. Empty, null or "0" gives the fixed no-reward text; any
        // other value gets the points suffix, so "50" becomes "50积分".
        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            num = "无悬赏";
        } else {
            num = num + "积分";
        }
        JsPageRouter.startJsActivity(context, RewardSelectActivity.class, num);

        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            // The listener is one-shot: it removes itself before taking the result, so only the
            // first resume after the selection screen can post a request.
            activity.addActivityListener(new SimpleBaseActivityListener() {
                @Override
                public void onResume() {
                    activity.removeActivityListener(this);

                    ResultItem resultItem = JsPageRouter.takeResult(RewardSelectActivity.class);
                    if (resultItem != null && resultItem.isOk()) {
                        // The result value must be a HashMap of strings holding result_id; any
                        // other type throws ClassCastException here.
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> selected = (HashMap<String, String>) resultItem.getValue();
                        String scoreId = selected.get("result_id");
                        String scoreName = selected.get("result_name");
                        HttpClient.post(ApiRequests.rewardQuestion(questionId, scoreId),
                                new HttpErrorListener(context) {

                                    @Override
                                    public void onSuccess(HttpResult result) {
                                        Toast.show("提高悬赏成功");
                                        if (activity instanceof WebViewActivity) {
                                            WebViewActivity webViewActivity = (WebViewActivity) activity;
                                            webViewActivity.reload();
                                        }
                                        JsPageRouter.setResult(activity, WebViewActivity.RESULT_OK, null);
                                    }
                                });
                    }
                }
            });
        }

        return null;
    }
}
