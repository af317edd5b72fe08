package com.solvero.clcwapp.news;

import android.os.Bundle;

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
import com.solvero.clcwapp.news.article.Article;
import com.solvero.clcwapp.news.article.ArticleViewHolder;
import com.solvero.clcwapp.news.article.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 资讯列表：分页加载一个频道的文章，第一页的置顶文章放在顶部轮播里
 */
public class NewsListFragment extends BaseListFragment {
    private static final String EXTRA_CATEGORY_CODE = "extra_category_code";

    /**
     * 频道的分类编号，"精选"为null
     */
    private String categoryCode;

    public static NewsListFragment newInstance(String categoryCode) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_CATEGORY_CODE, categoryCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryCode = getArguments().getString(EXTRA_CATEGORY_CODE);
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        mappings.add(new ViewHolderMapItem(BannerViewHolder.BannerData.class, BannerViewHolder.class, R.layout.page_detail_news_banner_layout));
        mappings.add(new ViewHolderMapItem(Article.class, ArticleViewHolder.class, R.layout.page_detail_news_item_layout));
        return mappings;
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getCategoryPage(categoryCode, page), new HttpErrorListener(getActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList<Article> dataList = result.parseDataList(Article.class);
                List<Article> articles = dataList.getList() == null ? new ArrayList<Article>() : dataList.getList();
                List<Article> bannerArticles = new ArrayList<>();
                List<Object> items = new ArrayList<>();
                for (Article article : articles) {
                    // 第一页的置顶文章进轮播，其余按顺序成行
                    if (page == 1 && "1".equals(article.isTop)) {
                        bannerArticles.add(article);
                    } else {
                        items.add(article);
                    }
                }
                if (!bannerArticles.isEmpty()) {
                    items.add(0, new BannerViewHolder.BannerData(bannerArticles));
                }
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), items);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                callback.onPageChanged(page);
            }
        });
    }
}
