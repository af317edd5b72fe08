/*
 * Builds the screen for posting a free question, with an optional reward and an optional owning
 * activity id. onCreate reads the activity id and sets up the views. It wires "保存" to
 * submitQuestion and wires the reward row to RewardSelectActivity, passing the current reward
 * name. onResume takes the reward that RewardSelectActivity returns and updates rewardId and
 * rewardName. submitQuestion checks its inputs, compresses images on a worker thread, and posts on
 * the UI thread. On success it waits two seconds, then reports RESULT_OK to the caller and
 * finishes.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.solvero.clcwapp.app_common.navigation.ResultItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：新建提问页面
 */

@JsPage(viewTitle = "新建提问", requireLogin = true, paramNames = {
        NewQuestionActivity.EXTRA_ACTIVITY_ID
})
public class NewQuestionActivity extends BaseQuestionEditActivity {

    // 所属活动的id
    protected static final String EXTRA_ACTIVITY_ID = "extra_activity_id";

    // 悬赏积分显示
    private TextView rewardView;

    // These are the values sent when no reward has been picked: id "0" with the label "无悬赏".
    private String rewardId = "0";

    private String rewardName = "无悬赏";

    private PageParams intentParams;

    // 所属活动的id
    private int activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intentParams = JsPageRouter.parseInput(getIntent());
        // Stays 0 when the caller passes no activity id, and that 0 is sent with the question.
        activityId = intentParams.getIntOr(EXTRA_ACTIVITY_ID, 0);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_question);

        getTitleRightTextButton().setText("保存");

        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion(v);
            }
        });

        setActivityTitle("新建提问");

        initViews();

        findViewById(R.id.ll_reward_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current rewardName is passed as EXTRA_NAME, so the selection page can mark
                // the matching option as checked.
                JsPageRouter.startJsActivity(thisActivity(), RewardSelectActivity.class, rewardName);
            }
        });

        rewardView = (TextView) findViewById(R.id.tv_reward);
        rewardView.setText(rewardName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // takeResult consumes the stored result, so each returned choice is applied only once. The
        // cast matches the HashMap that RewardSelectActivity builds in onItemChosen.
        ResultItem option = JsPageRouter.takeResult(RewardSelectActivity.class);
        if (option != null && option.isOk()) {
            HashMap<String, String> result = (HashMap<String, String>) option.getValue();
            rewardId = result.get(RewardSelectActivity.RESULT_ID);
            rewardName = result.get(RewardSelectActivity.RESULT_NAME);
            rewardView.setText(rewardName);
        }
    }

    private void submitQuestion(final View view) {
        // typeId comes from the base class and is checked before the text.
        if (TextUtils.isEmpty(typeId)) {
            Toast.show("请选择问题类型");
            return;
        }

        final String contentText = getContentText();
        if (TextUtils.isEmpty(contentText)) {
            Toast.show("请填写问题描述");
            return;
        }

        // 禁用按钮，防止重复提交
        view.setEnabled(false);
        // The button is re-enabled after one second whether or not the request has finished.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);

        getLoadingDialogManager().show();

        // Compression can throw IOException and runs on a worker thread; the post itself goes back
        // to the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> imagePaths = getCompressedImagePaths();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpClient.post(ApiRequests.submitQuestion(brandId, rewardId, typeId, contentText, imagePaths, activityId), new HttpErrorListener(thisActivity()) {
                                    @Override
                                    public void onSuccess(HttpResult result) {
                                        // On success the loading dialog stays up for another 2000
                                        // ms. Then the toast shows, the dialog is dismissed,
                                        // RESULT_OK is set and the page closes.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.show("上传成功");
                                                getLoadingDialogManager().dismiss();
                                                // 设置结果
                                                JsPageRouter.setResult(intentParams, RESULT_OK, null);
                                                finish();
                                            }
                                        }, 2000);
                                    }

                                    @Override
                                    public void onFailure(ErrorType errorType, HttpResult result) {
                                        super.onFailure(errorType, result);
                                        getLoadingDialogManager().dismiss();
                                    }
                                });
                            } catch (IOException e) {
                                // An IOException from building the request is shown as a toast,
                                // and the loading dialog is dismissed here too.
                                Toast.show(e.getMessage());
                                getLoadingDialogManager().dismiss();
                            }
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.show(e.getMessage());
                            getLoadingDialogManager().dismiss();
                        }
                    });
                }
            }
        }.start();
    }
}
