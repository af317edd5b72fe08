/*
 * Handles the "submitQuestionReport" web command. A logged-out user gets a toast and the login
 * page and no request is sent. Otherwise a loading dialog shows while the report for the
 * "question_id" param is posted, and it closes with a success toast or after the failure handling.
 * Null is returned either way.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

import java.util.HashMap;

class QuestionReportMessageDoer extends AppMessageHandler {
    @Override
    protected boolean accepts(String command, HashMap<String, String> params) {
        return "submitQuestionReport".equals(command);
    }

    @Override
    protected String handle(Context context, String command, HashMap<String, String> params) {
        // A null login model is treated as not signed in.
        if (UserAccount.loadLoginModel() == null) {
            Toast.show("请先登录");
            JsPageRouter.startJsActivity(context, LoginActivity.class);
        } else {
            // The context must be a BaseActivity or this cast throws ClassCastException.
            final BaseActivity activity = (BaseActivity) context;
            activity.getLoadingDialogManager().show();
            // 举报问题
            HttpClient.post(ApiRequests.reportQuestion(params.get("question_id")), new HttpErrorListener(activity) {
                @Override
                public void onSuccess(HttpResult result) {
                    activity.getLoadingDialogManager().dismiss();
                    Toast.show("举报成功");
                }

                @Override
                public void onFailure(ErrorType errorType, HttpResult result) {
                    // The inherited failure handling runs first, then the dialog is dismissed.
                    super.onFailure(errorType, result);
                    activity.getLoadingDialogManager().dismiss();
                }
            });
        }
        return null;
    }
}
