package com.solvero.clcwapp.news;

import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.news.article.Comment;

/**
 * 资讯详情：同牛人日报的ArticleActivity（网页、评论数、评论列表、写评论、分享），评论类型为资讯
 */
@JsPage(viewTitle = "资讯详情", paramNames = {"WebUrl", "ID"})
public class NewsDetailActivity extends ArticleActivity {

    @Override
    protected int getCommentType() {
        return Comment.TYPE_ONE;
    }

    @Override
    protected ShareType getShareType() {
        return ShareType.NEWS;
    }

    @Override
    protected String goBackInHistory() {
        return "资讯详情";
    }
}
