/*
 * An editor for answering a question. BaseEditActivity supplies the editing screen; onSubmit
 * receives the pressed view and the entered text and posts submitAnswer for the question id read
 * in onCreate. On success, one second later, it restores the view, closes the loading dialog,
 * reports RESULT_OK through JsPageRouter and finishes. On failure it runs the shared error
 * handling and restores the view.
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

@JsPage(viewTitle = "回答编辑", finish = true, paramNames = {AnswerEditActivity.EXTRA_QUESTION_ID})
public class AnswerEditActivity extends BaseEditActivity {
  public static final String EXTRA_QUESTION_ID = "extra_question_id";

  private String questionId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The key EXTRA_QUESTION_ID is the one listed in paramNames on this class.
    questionId = JsPageRouter.parseInput(getIntent()).getString(EXTRA_QUESTION_ID);
  }

  @Override
  protected void onSubmit(final View view, String content) {
    // Disabling the submit view blocks a second post while this one is in flight. Both the success
    // and the failure path enable it again.
    view.setEnabled(false);
    getLoadingDialogManager().show();
    HttpClient.post(ApiRequests.submitAnswer(questionId, content), new HttpErrorListener(this) {

      @Override
      public void onSuccess(HttpResult result) {
        // The 1000 ms delay keeps the loading dialog on screen before the toast and finish.
        getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            view.setEnabled(true);
            getLoadingDialogManager().dismiss();
            Toast.show("回答成功");
            // The result is set against this activity itself, not a stored params object.
            JsPageRouter.setResult(thisActivity(), Activity.RESULT_OK, null);
            finish();
          }
        }, 1000);
      }

      @Override
      public void onFailure(ErrorType type, HttpResult result) {
        // The shared error handling runs before the view and dialog are restored.
        super.onFailure(type, result);
        view.setEnabled(true);
        getLoadingDialogManager().dismiss();
      }

    });
  }
}
