package com.solvero.clcwapp.news;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.share.ShareHelper;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.news.article.Comment;

/**
 * 资讯详情：网页加底部评论栏（评论数、写评论、没有评论时"抢沙发"）和分享，同牛人日报的ArticleActivity，评论类型为1
 */
@JsPage(viewTitle = "资讯详情", paramNames = {"WebUrl", "ID"})
public class NewsDetailActivity extends WebViewActivity {

    private View commentContainer;
    private TextView commentCountView;
    private TextView robSofaView;
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        articleId = JsPageRouter.parseInput(getIntent()).getString("ID");
        super.onCreate(savedInstanceState);

        ImageView shareView = (ImageView) findViewById(R.id.iv_share);
        shareView.getDrawable().setColorFilter(ResourceUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享前收起软键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                ShareHelper.share(thisActivity(), ShareType.NEWS, articleId);
            }
        });

        // 评论数加载前两个入口都隐藏
        commentContainer = findViewById(R.id.fl_msg_container);
        commentContainer.setVisibility(View.GONE);
        commentCountView = (TextView) findViewById(R.id.tv_msg_count);
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(thisActivity(), CommentListActivity.class, Comment.TYPE_ONE, articleId);
            }
        });

        View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(thisActivity(), CommentEditActivity.class, Comment.TYPE_ONE, articleId);
            }
        };
        findViewById(R.id.tv_content).setOnClickListener(editListener);

        robSofaView = (TextView) findViewById(R.id.tv_rob_sofa);
        robSofaView.setVisibility(View.GONE);
        robSofaView.getBackground().setColorFilter(ResourceUtils.getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
        robSofaView.setOnClickListener(editListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到页面都刷新评论数
        loadCommentCount();
    }

    private void loadCommentCount() {
        HttpClient.post(ApiRequests.getArticleCount(Comment.TYPE_ONE, articleId), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                int count = Math.min(result.getJsonObject().optInt("count"), ArticleActivity.MAX_COUNT);
                if (count == 0) {
                    robSofaView.setVisibility(View.VISIBLE);
                    commentContainer.setVisibility(View.GONE);
                } else {
                    robSofaView.setVisibility(View.GONE);
                    commentContainer.setVisibility(View.VISIBLE);
                    commentCountView.setText(String.valueOf(count));
                }
            }
        });
    }

    @Override
    protected String goBackInHistory() {
        return "资讯详情";
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isPullRefresh() {
        return false;
    }

    @Override
    protected boolean isBackHistory() {
        return false;
    }

    @Override
    protected boolean isUseCache() {
        return true;
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_news_detail;
    }
}
