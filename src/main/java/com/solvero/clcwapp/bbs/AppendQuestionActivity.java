/*
 * An editor for adding a follow-up to an existing question. The base edit screen passes the
 * pressed view and the typed text to onSubmit, which posts submitFollowup for the question id
 * parsed in onCreate. The parsed params are kept so the result can be reported against them.
 * Success waits one second, then restores the view, closes the dialog, toasts, sets RESULT_OK and
 * finishes. Failure runs the shared error handling and restores the view and dialog.
 */
package com.solvero.clcwapp.bbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.BaseEditActivity;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;

@JsPage(viewTitle = "追加提问", finish = true, paramNames = {AppendQuestionActivity.EXTRA_QUESTION_ID})
public class AppendQuestionActivity extends BaseEditActivity {
  // This page reads its question id under "question_id", which is not the key AnswerEditActivity
  // uses.
  public static final String EXTRA_QUESTION_ID = "question_id";

  private String questionId;
  // Set in onCreate and needed by the success path's setResult call.
  private PageParams params;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    params = JsPageRouter.parseInput(getIntent());
    questionId = params.getString(EXTRA_QUESTION_ID);
  }

  @Override
  protected void onSubmit(final View view, String content) {
    // The view stays disabled until one of the callbacks below enables it, so repeated taps cannot
    // post twice at once.
    view.setEnabled(false);
    getLoadingDialogManager().show();
    HttpClient.post(ApiRequests.submitFollowup(questionId, content), new HttpErrorListener(this) {

      @Override
      public void onSuccess(HttpResult result) {
        // The loading dialog is held for 1000 ms before the page closes.
        getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            view.setEnabled(true);
            getLoadingDialogManager().dismiss();
            Toast.show("追加提问成功");
            // The result is reported for the same parsed params that opened this page.
            JsPageRouter.setResult(params, Activity.RESULT_OK, null);
            finish();
          }
        }, 1000);
      }

      @Override
      public void onFailure(ErrorType type, HttpResult result) {
        // The base listener handles the error first; then the view and dialog are restored.
        super.onFailure(type, result);
        view.setEnabled(true);
        getLoadingDialogManager().dismiss();
      }

    });
  }
}
