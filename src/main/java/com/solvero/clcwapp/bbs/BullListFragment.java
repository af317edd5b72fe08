/*
 * Shows a paged list of articles: the base list fragment asks loadListData for a page, the article
 * list request is posted for that page, and the parsed articles plus current and maximum page
 * numbers go back through the callback, drawn with the article holder registered in
 * collectViewHolderMappings.
 */
package com.solvero.clcwapp.bbs;

import com.solvero.appbase.ui.base.BaseListFragment;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.bbs.items.Article;
import com.solvero.clcwapp.bbs.items.ArticleViewHolder;

import java.util.Set;

/**
 * 牛人列表
 */

public class BullListFragment extends BaseListFragment{
    public static BullListFragment newInstance() {
        return new BullListFragment();
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        // Article is the only model class registered, and every page is parsed as Article, so each
        // item uses the article layout.
        mappings.add(new ViewHolderMapItem(Article.class, ArticleViewHolder.class, R.layout.page_detail_bull_article_item_layout));
        return mappings;
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getQuestionArticleList(page), new HttpErrorListener(getActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList<Article> dataList = result.parseDataList(Article.class);
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                // On failure the requested page number is handed back through onPageChanged rather
                // than any data.
                callback.onPageChanged(page);
            }
        });
    }
}
