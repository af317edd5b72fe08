/*
 * Builds the screen for asking one chosen user a paid question, and hands the saved question to
 * payment. onCreate reads the caller's params before super.onCreate, fills in the target's avatar,
 * name, badge and "擅长" line, and fetches the price into fee. The title-bar "支付" button runs
 * submitQuestion, which checks its inputs, compresses images on a worker thread, posts the
 * question back on the UI thread, and then opens PayMethodActivity with the returned question id.
 * fee is the shared gate: it stays -1 until the price request succeeds. onResume closes the page
 * with RESULT_OK once PayMethodActivity has left an OK result.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.pay.PayMethodActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 类描述：新建牛人提问页面
 */

@JsPage(viewTitle = "新建牛人提问", requireLogin = true, paramNames = {
        NewBullQuestionActivity.EXTRA_USER_ID,
        NewBullQuestionActivity.EXTRA_AVATAR,
        NewBullQuestionActivity.EXTRA_NICK_NAME,
        NewBullQuestionActivity.EXTRA_EXPERT_BRAND,
        NewBullQuestionActivity.EXTRA_IS_EXPERT
})
public class NewBullQuestionActivity extends BaseQuestionEditActivity {

    public static final String EXTRA_USER_ID = "extra_user_id";

    public static final String EXTRA_AVATAR = "extra_avatar";

    public static final String EXTRA_NICK_NAME = "extra_nick_name";

    public static final String EXTRA_EXPERT_BRAND = "extra_expert_brand";

    public static final String EXTRA_IS_EXPERT = "extra_is_expert";

    private TextView feeView;

    private String userId;

    // 费用
    private double fee = -1;

    private PageParams intentParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intentParams is kept in a field so that onResume can report its result against the same
        // page params.
        intentParams = JsPageRouter.parseInput(getIntent());
        userId = intentParams.getString(EXTRA_USER_ID);
        String avatar = intentParams.getString(EXTRA_AVATAR);
        String nickName = intentParams.getString(EXTRA_NICK_NAME);
        String expertBrand = intentParams.getString(EXTRA_EXPERT_BRAND);
        // If the caller passes no flag, it defaults to true, so the badge shows unless the caller
        // passes false.
        boolean isExpert = intentParams.getBooleanOr(EXTRA_IS_EXPERT, true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_bull_question);

        getTitleRightTextButton().setText("支付");
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion(v);
            }
        });

        setActivityTitle("新建付费提问");
        initViews();

        final ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
        final TextView nameView = (TextView) findViewById(R.id.tv_name);
        final TextView advantageView = (TextView) findViewById(R.id.tv_advantage);
        final View bullIconView = findViewById(R.id.iv_bull_icon);

        // The avatar is drawn as a circle, and user_icon stands in while the image loads and when
        // the load fails.
        LoadImageAgent.create()
                .setUrl(avatar)
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(43)
                .display(avatarView);

        bullIconView.setVisibility(isExpert ? View.VISIBLE : View.GONE);

        nameView.setText(nickName);

        // An empty brand uses INVISIBLE rather than GONE, so the row keeps its space; the badge
        // above uses GONE and collapses.
        if (TextUtils.isEmpty(expertBrand)) {
            advantageView.setVisibility(View.INVISIBLE);
        } else {
            advantageView.setVisibility(View.VISIBLE);
            advantageView.setText(String.format(Locale.CHINA, "擅长: %s", expertBrand));
        }

        feeView = (TextView) findViewById(R.id.tv_fee);

        // The price is fetched once for each creation of the page; for example, a result of 5 is
        // shown as "5.00元/次".
        HttpClient.post(ApiRequests.getRewardPrice(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                fee = result.getDouble();
                feeView.setText(String.format(Locale.CHINA, "%.2f元/次", fee));
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                // Without a price the question can't be submitted, so the page closes after the
                // base listener has handled the error.
                super.onFailure(errorType, result);
                // 退出当前页面
                finish();
            }
        });
    }

    private void submitQuestion(final View view) {
        // fee is still -1 before the price arrives or after the price request fails, so taps in
        // that state do nothing and show no message.
        if (fee < 0) {
            // 没成功加载到费用
            return;
        }

        // typeId, brandId and getContentText come from the base class; the type is checked before
        // the text.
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
        // The button comes back after 1000 ms whether or not the request has finished by then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);

        getLoadingDialogManager().show();

        // Image compression can throw IOException and runs off the UI thread; the HTTP post is
        // then issued back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> imagePaths = getCompressedImagePaths();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The request carries the target userId, the fee loaded in
                                // onCreate, the type, the text and the compressed image paths.
                                HttpClient.post(ApiRequests.submitExpertQuestion(
                                        userId, brandId, fee, typeId, contentText, imagePaths), new HttpErrorListener(thisActivity()) {
                                    @Override
                                    public void onSuccess(HttpResult result) {
                                        getLoadingDialogManager().dismiss();
                                        JSONObject json = result.getJsonObject();
                                        // optInt gives 0 when "question_id" is missing, and that 0
                                        // is still passed on to PayMethodActivity as "0".
                                        int questionId = json.optInt("question_id");
                                        JsPageRouter.startJsActivity(thisActivity(), PayMethodActivity.class, String.valueOf(questionId), 1);
                                    }

                                    @Override
                                    public void onFailure(ErrorType errorType, HttpResult result) {
                                        super.onFailure(errorType, result);
                                        getLoadingDialogManager().dismiss();
                                    }
                                });
                            } catch (IOException e) {
                                // An IOException from building the request is shown as a toast,
                                // and the loading dialog is dismissed on this path too.
                                Toast.show(e.getMessage());
                                getLoadingDialogManager().dismiss();
                            }
                        }
                    });
                } catch (IOException e) {
                    // The compression error is reported through runOnUiThread because the toast
                    // and the dialog touch views.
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

    @Override
    protected void onResume() {
        super.onResume();

        // A result left by PayMethodActivity for which isOk() holds makes this page report
        // RESULT_OK to its own caller and close.
        ResultItem option = JsPageRouter.takeResult(PayMethodActivity.class);
        if (option != null && option.isOk()) {
            JsPageRouter.setResult(intentParams, RESULT_OK, null);
            finish();
        }
    }
}
