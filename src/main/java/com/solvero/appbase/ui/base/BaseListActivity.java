/*
 * List screen that hands paging, pull-to-refresh and item binding to a PageRefreshManager. This
 * activity acts as the manager's PageHolder, supplying data, view holders and the placeholder
 * items. It uses the refresh_list_common layout inside the shared title layout, and the manager
 * finds its swipe layout and recycler view there by id.
 */
package com.solvero.appbase.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.OnLoadListDataCallback;

import java.util.List;
import java.util.Set;

/**
 * 列表页面基类
 */

public class BaseListActivity extends BaseActivity implements PageRefreshManager.PageHolder {
    private PageRefreshManager pageRefreshManager;

    public BaseListActivity() {
        // The manager is built in the constructor, before onCreate, with this activity passed as
        // both arguments.
        this.pageRefreshManager = new PageRefreshManager(this, this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after BaseActivity has set the content layout, so subclasses can find their views
        // here.
        onInitView(savedInstanceState);

        // A subclass returning 0 gets no shared layout, so the manager is neither initialised nor
        // refreshed here.
        if (getContentLayoutIdUseCommonTitle() != 0) {
            getPageRefreshManager().init();

            // Exactly one of onCreate and onResume starts loading: here once, or on every resume
            // when isResumeRefresh is true.
            if (!isResumeRefresh()) {
                getPageRefreshManager().refresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isResumeRefresh()) {
            getPageRefreshManager().refresh();
        }
    }

    @Override
    public void loadListData(int page, OnLoadListDataCallback callback) {
        // The default loads nothing and only reports the page to the callback; subclasses override
        // this to fetch data.
        callback.onPageChanged(page);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, int itemPos, Object model) {
        //默认不处理
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> viewHolderMapItems) {
        return viewHolderMapItems;
    }

    @Override
    public Object getEmptyItem() {
        // The item shown when the list is empty is the network-error model.
        return new NetErrorViewHolder.NetErrorModel();
    }

    @Override
    public Object getLoadingItem() {
        return null;
    }

    @Override
    public Object getNoDataItem(boolean isHeightFilled) {
        return new NoDataViewHolder.NoDataModel(isHeightFilled);
    }

    @Override
    public List<Object> getCachedList() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.refresh_list_common;
    }

    public PageRefreshManager getPageRefreshManager() {
        return pageRefreshManager;
    }
}
