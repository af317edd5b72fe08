/*
 * Handles deleteQuestion by asking the user to confirm, then posting the delete request for
 * question_id on the positive button. While the request runs, a loading dialog is shown on the
 * calling BaseActivity. On success it shows a toast, records an OK result for that activity's
 * class through JsPageRouter, and finishes the activity. On failure, HttpErrorListener's own
 * handling runs before the loading dialog is dismissed.
 */
package com.solvero.clcwapp.app_common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

import java.util.HashMap;

class DeleteQuestionHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("deleteQuestion".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(final Context context, final String path,
                            final HashMap<String, String> params) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要删除提问?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dlg, int which) {
                // The activity is resolved when the button is tapped. From a context that is not a
                // BaseActivity the request is still sent, but no loading dialog, result or finish
                // happens.
                final BaseActivity currentActivity =
                        context instanceof BaseActivity ? (BaseActivity) context : null;
                if (currentActivity != null) {
                    currentActivity.getLoadingDialogManager().show();
                }
                HttpClient.post(ApiRequests.deleteQuestion(params.get("question_id")),
                        new HttpErrorListener(context) {

                            @Override
                            public void onSuccess(HttpResult result) {
                                Toast.show("删除成功");
                                if (currentActivity != null) {
                                    currentActivity.getLoadingDialogManager().dismiss();

                                    // The result is keyed by the activity's runtime class, the
                                    // same kind of key the other handlers pass to takeResult.
                                    JsPageRouter.setResult(currentActivity.getClass(), Activity.RESULT_OK, null);
                                    currentActivity.finish();
                                }
                            }

                            @Override
                            public void onFailure(ErrorType error, HttpResult result) {
                                // Runs the shared error handling of HttpErrorListener before the
                                // local cleanup.
                                super.onFailure(error, result);

                                if (currentActivity != null) {
                                    currentActivity.getLoadingDialogManager().dismiss();
                                }
                            }
                        });
            }

        });
        builder.create();
        return null;
    }
}
