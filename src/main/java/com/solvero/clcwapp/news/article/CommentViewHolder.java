/*
 * Renders one comment row with avatar, author, expert badge, text and time, and lets the user
 * report the comment from a popup. bind stores the Comment on the row, and the more button opens a
 * ReportPopupWindow whose report action reads that tag and calls reportComment. A report is sent
 * only for a logged-in user. It carries the comment's floor, article id and comment id, and the
 * activity's loading dialog shows until the request finishes, after which the popup closes on
 * success or failure.
 */
package com.solvero.clcwapp.news.article;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.ReportPopupWindow;

public class CommentViewHolder extends ViewHolder {

    private ImageView avatarView;
    private TextView authorView;
    private View bullIcon;
    private TextView contentView;
    private TextView timeView;
    /**
     * Holds the most recently opened popup so the request callbacks can close it.
     */
    private ReportPopupWindow reportDialog;
    private View moreButton;

    public CommentViewHolder(View itemView) {
        super(itemView);

        avatarView = (ImageView) findView(R.id.iv_avatar);
        authorView = (TextView) findView(R.id.tv_author);
        bullIcon = findView(R.id.iv_bull_icon);
        contentView = (TextView) findView(R.id.tv_comment);
        timeView = (TextView) findView(R.id.tv_time);
        moreButton = findView(R.id.iv_menu_more);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup is created on every click and replaces the field, so the callbacks
                // close whichever popup was opened last.
                reportDialog = new ReportPopupWindow(v.getContext());
                reportDialog.showAtLocation(itemView.getRootView(), Gravity.TOP, 0, 0);
                reportDialog.setListener(new ReportPopupWindow.OnReportListener() {
                    @Override
                    public void onReport(View view) {
                        // The tag is read when the user confirms the report, so the reported
                        // comment is the one bound to the row at that moment.
                        Comment comment = (Comment) itemView.getTag(R.id.tag);
                        reportComment(view, comment);
                    }
                });
            }
        });
    }

    private void reportComment(final View view, final Comment comment) {
        // A null login model counts as logged out: the user gets a toast and the login screen, and
        // no request is sent.
        if (UserAccount.loadLoginModel() == null) {
            Toast.show("请先登录");
            JsPageRouter.startJsActivity(view.getContext(), LoginActivity.class);
        } else {
            // Requires the row's context to be a BaseActivity; any other context fails this cast.
            final BaseActivity activity = (BaseActivity) view.getContext();
            activity.getLoadingDialogManager().show();
            HttpClient.post(ApiRequests.reportComment(comment.floor, comment.articleId, comment.commentId),
                    new HttpErrorListener(activity) {
                        @Override
                        public void onSuccess(HttpResult result) {
                            activity.getLoadingDialogManager().dismiss();
                            Toast.show("举报成功");
                            if(reportDialog != null)reportDialog.dismiss();
                        }

                        @Override
                        public void onFailure(ErrorType errorType, HttpResult result) {
                            // super.onFailure runs first so HttpErrorListener's own error handling
                            // happens before the dialogs close.
                            super.onFailure(errorType, result);
                            activity.getLoadingDialogManager().dismiss();
                            if(reportDialog != null)reportDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void bind(int position, Object data) {
        Comment comment = (Comment) data;

        // The avatar URL comes from Comment.getAvatarUrl, and the user icon is shown while loading
        // and when loading fails.
        LoadImageAgent.create()
                .setUrl(comment.getAvatarUrl())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(26.0F)
                .display(avatarView);

        authorView.setText(comment.nickName);

        // GONE rather than INVISIBLE frees the badge's space for authors who are not experts.
        bullIcon.setVisibility(comment.expert ? View.VISIBLE : View.GONE);

        contentView.setText(comment.content);
        timeView.setText(comment.createTime);

        // Read later by the report listener.
        itemView.setTag(R.id.tag, comment);
    }
}
