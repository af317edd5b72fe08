/*
 * Binds a QuestionWithAnswer to a community row and handles reporting it. bindData fills the
 * author's avatar, name and expert badge, a review-status label, the answer, the answer count, the
 * time, and the question text with an optional score or price prefix. It also stores the model on
 * the row under R.id.tag. The overflow button opens a ReportPopupWindow, whose report action reads
 * that tag back and posts a report through submitReport, which needs a logged-in user.
 * ImageQuestionViewHolder calls bindData first and then adds its images.
 */
package com.solvero.clcwapp.bbs.items;

import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.ReportPopupWindow;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;

import java.util.Locale;

/**
 * 问题视图
 */
public class QuestionViewHolder extends ViewHolder {
    private ImageView avatarView;
    private TextView authorView;
    private View bullIconView;
    private TextView questionView;
    private TextView answerView;
    private TextView answerCountView;
    private TextView timeView;
    private TextView auditingView;

    /**
     * Holds the most recently opened popup so the request callbacks can close it. Each menu tap
     * replaces it with a new instance.
     */
    private ReportPopupWindow reportPopup;

    public QuestionViewHolder(View rootView) {
        super(rootView);
        avatarView = findView(R.id.iv_avatar);
        authorView = findView(R.id.tv_author);
        bullIconView = findView(R.id.iv_bull_icon);
        questionView = findView(R.id.tv_question);
        answerView = findView(R.id.tv_answer);
        answerCountView = findView(R.id.tv_answer_count);
        timeView = findView(R.id.tv_time);
        auditingView = findView(R.id.tv_auditing);
        // SRC_IN tints the label's background drawable orange while keeping its shape.
        auditingView.getBackground().setColorFilter(ResourceUtils.getColor(R.color.orange), PorterDuff.Mode.SRC_IN);

        findView(R.id.iv_menu_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reportPopup = new ReportPopupWindow(v.getContext());
                reportPopup.showAtLocation(rootView.getRootView(), Gravity.TOP, 0, 0);
                reportPopup.setListener(new ReportPopupWindow.OnReportListener() {
                    @Override
                    public void onReport(View view) {
                        // Reads the item currently bound, which bindData stores under R.id.tag.
                        // The report therefore concerns the row's present content even after the
                        // row has been recycled.
                        QuestionWithAnswer question = (QuestionWithAnswer) rootView.getTag(R.id.tag);
                        submitReport(view, question.question.questionId);
                    }
                });
            }
        });

        rootView.setOnClickListener(ItemClickListeners.questionListener);
    }

    private void submitReport(View view, String articleId) {
        UserAccount user = UserAccount.loadLoginModel();
        // Without a saved login, the user sees a prompt and is sent to the login screen, and no
        // request is made.
        if (user == null) {
            Toast.show("请先登录");
            JsPageRouter.startJsActivity(view.getContext(), LoginActivity.class);
        } else {
            // The view's context must be a BaseActivity; any other context fails on this cast.
            final BaseActivity activity = (BaseActivity) view.getContext();
            // The loading dialog shown here is dismissed in both callbacks, so it closes whatever
            // the outcome.
            activity.getLoadingDialogManager().show();
            HttpClient.post(ApiRequests.reportQuestion(articleId), new HttpErrorListener(activity) {
                @Override
                public void onSuccess(HttpResult result) {
                    activity.getLoadingDialogManager().dismiss();
                    Toast.show("举报成功");
                    if (reportPopup != null) {
                        reportPopup.dismiss();
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, HttpResult result) {
                    // The parent listener handles the error first; the dialog and popup then close
                    // as they do on success.
                    super.onFailure(errorType, result);
                    activity.getLoadingDialogManager().dismiss();
                    if (reportPopup != null) {
                        reportPopup.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void bindData(int position, Object object) {
        QuestionWithAnswer question = (QuestionWithAnswer) object;

        LoadImageAgent.create()
                .setUrl(question.question.getAvatarUrl())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(26)
                .display(avatarView);
        authorView.setText(question.question.nickName);
        bullIconView.setVisibility(question.question.isExpert ? View.VISIBLE : View.GONE);

        // Reset on every bind because rows are recycled; otherwise a label from an earlier
        // question would remain visible.
        auditingView.setVisibility(View.GONE);
        if (!question.question.status.isSuccess()) {
            auditingView.setVisibility(View.VISIBLE);
            auditingView.setText(question.question.status.getLabel());
        }
        // Checked after the question, so when both are pending, the answer's label is the one
        // shown.
        if (question.answer != null && !question.answer.status.isSuccess()) {
            auditingView.setVisibility(View.VISIBLE);
            auditingView.setText(question.answer.status.getLabel());
        }

        if (question.answer == null) {
            answerView.setVisibility(View.GONE);
        } else {
            answerView.setVisibility(View.VISIBLE);
            answerView.setText(question.answer.content);
        }
        answerCountView.setText(String.format(Locale.CHINA, "%s 回答", question.question.answerNum));
        timeView.setText(question.question.createTime);
        itemView.setTag(R.id.tag, question);

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // Type 1 adds a score prefix only when rewardScore is non-zero, type 2 always adds a price
        // prefix, and any other type shows the plain content.
        switch (question.question.questionType) {
            case 1:
                if (question.question.rewardScore != 0) {
                    // Two leading spaces: the icon span covers the first, and the second separates
                    // the icon from the amount. With a score of 50 the prefix is "  50积分 ", seven
                    // characters long, so the orange span covers 0 to 7 and the icon replaces
                    // index 0.
                    String scoreText = String.format(Locale.CHINA, "  %d积分 ", question.question.rewardScore);
                    contentBuilder
                            .append(scoreText)
                            .append(question.question.content);
                    ForegroundColorSpan orangeColor = new ForegroundColorSpan(0xFFFF775C);
                    contentBuilder.setSpan(orangeColor, 0, scoreText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentBuilder.setSpan(new CenteredImageSpan(getContext(), R.mipmap.icon_question_reward), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    contentBuilder
                            .append(question.question.content);
                }
                break;
            case 2:
                // Built the same way as the score prefix. If rewardPrice prints as 9.9, the text
                // is "  9.9元 ", seven characters long, so the red span covers 0 to 7 and the pay
                // icon sits at index 0.
                String priceText = String.format(Locale.CHINA, "  %s元 ", question.question.rewardPrice);
                contentBuilder
                        .append(priceText)
                        .append(question.question.content);
                ForegroundColorSpan redColor = new ForegroundColorSpan(0xFFFF5555);
                contentBuilder.setSpan(redColor, 0, priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentBuilder.setSpan(new CenteredImageSpan(getContext(), R.mipmap.icon_question_pay), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            default:
                contentBuilder
                        .append(question.question.content);
                break;
        }
        questionView.setText(contentBuilder);
    }

    public static class QuestionItem extends QuestionWithAnswer {
        /**
         * Copies references, so the new item shares the same question and answer objects.
         */
        public static QuestionItem copyOf(QuestionWithAnswer quest) {
            QuestionItem item = new QuestionItem();
            item.question = quest.question;
            item.answer = quest.answer;

            return item;
        }
    }
}
