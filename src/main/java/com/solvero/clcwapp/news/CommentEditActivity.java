package com.solvero.clcwapp.news;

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
import com.solvero.clcwapp.news.article.Comment;

/**
 * 发表评论：类型1资讯、2牛人日报，成功后返回RESULT_OK并关闭
 */
@JsPage(viewTitle = "发表评论", requireLogin = true, paramNames = {
        CommentEditActivity.EXTRA_TYPE,
        CommentEditActivity.EXTRA_ARTICLE_ID
})
public class CommentEditActivity extends BaseEditActivity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ARTICLE_ID = "extra_article_id";

    private int type;
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageParams params = JsPageRouter.parseInput(getIntent());
        type = params.getIntOr(EXTRA_TYPE, Comment.TYPE_ONE);
        articleId = params.getString(EXTRA_ARTICLE_ID);
    }

    @Override
    protected void onSubmit(final View view, String content) {
        // 请求期间禁用提交按钮，防止重复提交
        view.setEnabled(false);
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.submitArticleComment(type, articleId, content), new HttpErrorListener(this) {

            @Override
            public void onSuccess(HttpResult result) {
                view.setEnabled(true);
                getLoadingDialogManager().dismiss();
                Toast.show("评论成功");
                JsPageRouter.setResult(thisActivity(), Activity.RESULT_OK, null);
                finish();
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                view.setEnabled(true);
                getLoadingDialogManager().dismiss();
            }
        });
    }
}
