/*
 * Adapts a one-shot loader to the paged list machinery. loadListData wraps the paging callback in
 * DetailPageCallback and calls loadData, and the whole result becomes a single page, so each
 * refresh replaces all rows. Cut lines are turned off, and pull-to-refresh follows
 * pullRefreshAble. Subclasses implement loadData and may trim view-holder mappings in filterItems.
 */
package com.solvero.appbase.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.appbase.util.http.OnLoadListDataCallback;

import java.util.List;
import java.util.Set;

/**
 * 不分页的详情页：loadData一次提供全部条目，刷新时整体替换
 */
public abstract class DetailPageActivity extends BaseListActivity {

    /**
     * Runs during construction, so the setting is already on the manager before any lifecycle
     * method runs.
     */
    public DetailPageActivity() {
        getPageRefreshManager().setShowCutLine(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already on the manager when the base class's
        // onCreate runs.
        getPageRefreshManager().setRefreshEnabled(pullRefreshAble());
        super.onCreate(savedInstanceState);
    }

    public abstract void loadData(OnLoadDataCallback callback);

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        // The page number comes from the manager and is handed back unchanged by
        // DetailPageCallback.
        loadData(new DetailPageCallback(page, callback));
    }

    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> items) {
        return items;
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> items) {
        return filterItems(items);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, int itemPos, Object model) {
        onBindViewHolder(viewHolder, itemPos, model);
    }

    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        //默认不处理
    }

    public void refresh() {
        getPageRefreshManager().refresh();
    }

    /**
     * 全部条目作为唯一的一页；onStart和onFailed表示加载失败
     */
    static class DetailPageCallback implements OnLoadDataCallback {
        private final int page;
        private final OnLoadListDataCallback callback;

        DetailPageCallback(int page, OnLoadListDataCallback callback) {
            this.page = page;
            this.callback = callback;
        }

        @Override
        public void onData(List<?> list) {
            callback.onPageLoaded(page, page, list);
        }

        @Override
        public void onStart() {
            callback.onLoadFailed(page);
        }
    }
}
