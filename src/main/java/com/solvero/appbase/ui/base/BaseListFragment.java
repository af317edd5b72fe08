/*
 * List fragment acting as the PageHolder for a PageRefreshManager. It inflates a layout with
 * swipe_refresh_layout and recycler_view and hands those views to the manager, along with the row
 * models for the empty and no-data states. Row binding is forwarded to onBindViewHolder. Once the
 * view exists, onViewCreated initializes the manager and requests the first page.
 */
package com.solvero.appbase.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;

import java.util.List;
import java.util.Set;

/**
 * 分页列表Fragment：视图创建后初始化PageRefreshManager并加载第一页
 */
public abstract class BaseListFragment extends BaseFragment implements PageRefreshManager.PageHolder {
    private PageRefreshManager pageRefreshManager;

    /**
     * 可在onCreate中调用，此时还没有视图
     */
    public PageRefreshManager getPageRefreshManager() {
        // Lazy creation lets subclasses such as DetailPageFragment configure the manager in
        // onCreate, before onViewCreated calls init.
        if (pageRefreshManager == null) {
            pageRefreshManager = new PageRefreshManager(getActivity(), this);
        }
        return pageRefreshManager;
    }

    protected int getLayoutId() {
        return R.layout.refresh_list_common;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setRootView(inflater.inflate(getLayoutId(), container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs only once the view exists, and before the first refresh.
        getPageRefreshManager().init();
        refresh();
    }

    public void refresh() {
        getPageRefreshManager().refresh();
    }

    @Override
    public void bindItem(ViewHolder viewHolder, int position, Object model) {
        onBindViewHolder(viewHolder, position, model);
    }

    public void onBindViewHolder(ViewHolder holder, int position, Object model) {
        //默认不处理
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        return mappings;
    }

    @Override
    public Object getEmptyItem() {
        // The empty state uses NetErrorModel, the network-error row model, not NoDataModel.
        return new NetErrorViewHolder.NetErrorModel();
    }

    @Override
    public Object getLoadingItem() {
        return null;
    }

    @Override
    public Object getNoDataItem(boolean isHeightFilled) {
        // isHeightFilled becomes NoDataModel.fullHeight, which NoDataViewHolder turns into a
        // MATCH_PARENT or WRAP_CONTENT row height.
        return new NoDataViewHolder.NoDataModel(isHeightFilled);
    }

    @Override
    public List<Object> getCachedList() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        // Both lookups need the layout from getLayoutId to contain these ids; an overriding layout
        // without them yields null views.
        return (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.recycler_view);
    }
}
