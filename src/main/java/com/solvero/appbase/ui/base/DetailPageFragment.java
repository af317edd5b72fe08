/*
 * Fragment counterpart of DetailPageActivity. It reuses DetailPageCallback, so the full list from
 * loadData becomes a single page. Manager settings are applied in onCreate, and refresh is skipped
 * until the view exists.
 */
package com.solvero.appbase.ui.base;

import android.os.Bundle;

import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.appbase.util.http.OnLoadListDataCallback;

import java.util.Set;

/**
 * 不分页的详情页Fragment，同DetailPageActivity
 */
public abstract class DetailPageFragment extends BaseListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before onViewCreated calls init, so the manager starts
        // with these settings.
        getPageRefreshManager().setShowCutLine(false);
        getPageRefreshManager().setRefreshEnabled(isRefreshEnabled());
    }

    public abstract void loadData(OnLoadDataCallback callback);

    @Override
    public void loadListData(int page, OnLoadListDataCallback callback) {
        loadData(new DetailPageActivity.DetailPageCallback(page, callback));
    }

    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> items) {
        return items;
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> items) {
        return filterItems(items);
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isShowRefreshIndicator() {
        return true;
    }

    /**
     * 视图创建之前调用时不加载
     */
    @Override
    public void refresh() {
        // Calls made before the view exists, e.g. from onCreate, are dropped; the first load comes
        // from onViewCreated instead.
        if (getView() == null) {
            return;
        }
        super.refresh();
        if (!isShowRefreshIndicator()) {
            // Hides the swipe indicator straight after starting the refresh when a subclass opts
            // out of it.
            getRefreshLayout().setRefreshing(false);
        }
    }
}
