/*
 * A screen for rating an accepted answer: the user taps one of three rating views, may type a
 * comment, and submits with the title-bar button. The selected rating is not kept in a field; it
 * lives in the enabled flags of the three views, which the shared click listener sets and
 * submitEvaluation reads back. On success the loading dialog stays up for one more second, then
 * RESULT_OK is reported through JsPageRouter for the parsed params and the page finishes. On
 * failure the shared error handling runs and the dialog is dismissed.
 */
package com.solvero.clcwapp.bbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;

/**
 * paramNames lists the one input, EXTRA_ANSWER_ID, that onCreate reads from the parsed params.
 */
@JsPage(viewTitle = "采纳评价", finish = true, paramNames = {AcceptAnswerEditActivity.EXTRA_ANSWER_ID})
public class AcceptAnswerEditActivity extends BaseActivity {
  public static final String EXTRA_ANSWER_ID = "answer_id";
  // These are the rating codes sent to submitAccept. Zero is never sent; it means nothing is
  // selected.
  public static final int TYPE_VERY_GOOD = 1;
  public static final int TYPE_GENERAL = 2;
  public static final int TYPE_BAD = 3;

  private String answerId;
  private EditText contentEdit;
  private View veryGoodView;
  private View generalView;
  private View badView;
  // Kept so the success path can report its result against the same page request that opened this
  // screen.
  private PageParams params;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_accpet_answer_edit);
    // The input must be parsed before answerId can be read from it.
    params = JsPageRouter.parseInput(getIntent());
    answerId = params.getString(EXTRA_ANSWER_ID);
    setActivityTitle("采纳评价");
    getTitleRightTextButton().setText("评价");
    getTitleRightTextButton().setVisibility(View.VISIBLE);
    getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitEvaluation();
      }
    });
    contentEdit =(EditText) findViewById(R.id.et_content);
    veryGoodView = findViewById(R.id.tv_type_very_good);
    generalView = findViewById(R.id.tv_type_general);
    badView = findViewById(R.id.tv_type_bad);

    // All three views share one listener, so choosing one always clears the others.
    veryGoodView.setOnClickListener(typeClickListener);
    generalView.setOnClickListener(typeClickListener);
    badView.setOnClickListener(typeClickListener);
  }

  // The selected type is marked by disabling its view
  private View.OnClickListener typeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Re-enabling all three views and then disabling the tapped one keeps at most one view
      // disabled. For example, tapping general and then bad re-enables general and disables bad,
      // so submit sends type 3.
      veryGoodView.setEnabled(true);
      generalView.setEnabled(true);
      badView.setEnabled(true);
      v.setEnabled(false);
    }
  };

  private void submitEvaluation() {
    // Until a rating is tapped, all three views stay enabled and type stays 0, which triggers the
    // prompt below.
    int type = 0;
    if (!veryGoodView.isEnabled()) {
      type = TYPE_VERY_GOOD;
    } else if (!generalView.isEnabled()) {
      type = TYPE_GENERAL;
    } else if (!badView.isEnabled()) {
      type = TYPE_BAD;
    }

    if (type == 0) {
      Toast.show("请选择评价");
      return;
    }

    // The comment is sent as typed, and an empty string is allowed.
    String content = contentEdit.getText().toString();
    getLoadingDialogManager().show();
    HttpClient.post(ApiRequests.submitAccept(answerId, type, content),
      new HttpErrorListener(this) {

        @Override
        public void onSuccess(HttpResult result) {
          // The result is held back for 1000 ms while the loading dialog stays visible. Dismissal,
          // the toast, the result and finish all happen together in the runnable.
          getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              getLoadingDialogManager().dismiss();
              Toast.show("采纳成功");
              JsPageRouter.setResult(params, Activity.RESULT_OK, null);
              finish();
            }
          }, 1000);
        }

        @Override
        public void onFailure(ErrorType type, HttpResult result) {
          // The base listener's error handling runs first; then the loading dialog that
          // submitEvaluation opened is closed.
          super.onFailure(type, result);
          getLoadingDialogManager().dismiss();
        }

      });
  }

}
