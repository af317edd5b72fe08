package com.solvero.clcwapp.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.base.PicTextNoDataViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.news.article.Comment;
import com.solvero.clcwapp.news.article.CommentViewHolder;

import java.util.Set;

/**
 * 评论列表：分页显示一篇文章的评论（类型1资讯、2牛人日报），标题栏右侧可写评论，每条评论可举报
 */
@JsPage(viewTitle = "评论列表", paramNames = {
        CommentListActivity.EXTRA_TYPE,
        CommentListActivity.EXTRA_ARTICLE_ID
})
public class CommentListActivity extends BaseListActivity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ARTICLE_ID = "extra_article_id";

    private int type;
    private String articleId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 在super.onCreate之前读取参数，第一页在super.onCreate中就开始加载
        PageParams params = JsPageRouter.parseInput(getIntent());
        type = params.getIntOr(EXTRA_TYPE, Comment.TYPE_ONE);
        articleId = params.getString(EXTRA_ARTICLE_ID);
        super.onCreate(savedInstanceState);

        setActivityTitle("评论列表");
        getTitleRightTextButton().setText("写评论");
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(thisActivity(), CommentEditActivity.class, type, articleId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 发表评论后回来，重新加载列表
        ResultItem resultItem = JsPageRouter.takeResult(CommentEditActivity.class);
        if (resultItem != null && resultItem.isOk()) {
            getPageRefreshManager().refresh();
        }
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getArticleComments(type, articleId, page), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList<Comment> dataList = result.parseDataList(Comment.class);
                // 举报时把评论来源类型作为report_type发回
                Comment.setFloor(dataList.getList(), type);
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                callback.onPageChanged(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> set) {
        set.add(new ViewHolderMapItem(Comment.class, CommentViewHolder.class, R.layout.page_detail_news_comment_item_layout));
        return set;
    }

    @Override
    public Object getNoDataItem(boolean isHeightFilled) {
        return new PicTextNoDataViewHolder.PicTextNoDataModel(isHeightFilled, R.mipmap.icon_no_data, "还没有评论，快来抢沙发吧");
    }
}
