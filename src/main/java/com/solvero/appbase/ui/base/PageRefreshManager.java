/*
 * Drives a paged list shown in a RecyclerView inside a SwipeRefreshLayout. The hosting screen
 * supplies the views, the data loading and the item binding through PageHolder. init() must run
 * first: it wires pull-to-refresh, the layout manager, the scroll listener and an adapter that
 * registers the built-in footer, no-data and net-error holders plus the host's mappings. Every
 * load goes through loadPage, which sets the loading flag and hands loadCallback to the host; the
 * callback ends in onLoadSuccess or onLoadFailed, which rebuild the adapter's item list. The
 * loading, reachedEnd and currentPage fields are shared by the scroll listener, the click
 * listeners and these load paths.
 */
package com.solvero.appbase.ui.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.common.LinearLayoutManagerFixed;
import com.solvero.appbase.ui.detail_page.ItemType;
import com.solvero.appbase.ui.detail_page.RecyclerViewAdapter;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.http.OnLoadListDataCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PageRefreshManager {
    private Context context;
    private PageHolder holder;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Last page reported by a successful load. It is 0 until the first success, so loadNextPage
     * before then asks for page 1.
     */
    private int currentPage;
    /**
     * Set while a request is outstanding; loadPage ignores every call until onLoadSuccess or
     * onLoadFailed clears it.
     */
    private boolean loading;
    /**
     * True once the last page arrived or page 1 came back empty. It blocks loads of any page other
     * than 1, and a load of page 1 clears it.
     */
    private boolean reachedEnd;
    private boolean autoLoadEnabled = true;
    private boolean refreshEnabled = true;
    /**
     * When true, scrolling reports each visible child's position to holders that implement
     * OnScrollListener.
     */
    private boolean visibilityTracking;
    private BaseNetErrorViewHolder netErrorHolder;
    /**
     * Last footer holder the adapter created. It stays null until the footer row is first built,
     * so every footer update checks it.
     */
    private BaseFooterViewHolder footerHolder;
    /**
     * Controls whether a separator model is inserted after each loaded item.
     */
    private boolean showCutLine = true;

    public PageRefreshManager(Context context, PageHolder holder) {
        this.context = context;
        this.holder = holder;
    }

    /**
     * Must run before any method that touches the adapter, the list or the refresh view, since
     * those fields stay null until here; returns this for chaining.
     */
    public PageRefreshManager init() {
        refreshLayout = holder.getRefreshLayout();
        // Applies a value set earlier through setRefreshEnabled.
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        // 设置下拉偏移
        int start = DimenUtils.dp2px(-40);
        // The spinner travels from 40dp above the top edge to 24dp below it (start -40dp plus
        // 64dp).
        int end = start + DimenUtils.dp2px(64);
        refreshLayout.setProgressViewOffset(false, start, end);

        recyclerView = holder.getRecyclerView();
        layoutManager = new LinearLayoutManagerFixed(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        // adapter initialize
        Set<ViewHolderMapItem> mapping = new HashSet<>();
        // The host may add to the given set or return another one; a null result registers nothing
        // beyond the built-in holders.
        mapping = holder.collectViewHolderMappings(mapping);
        adapter = new RecyclerViewAdapter(context) {
            {
                // register for none-data view holder & footer view holder
                register(FooterViewHolder.FooterModel.class, FooterViewHolder.class, R.layout.page_detail_footer_layout);
                register(NoDataViewHolder.NoDataModel.class, NoDataViewHolder.class, R.layout.page_detail_nodata_layout);
                register(PicTextNoDataViewHolder.PicTextNoDataModel.class, PicTextNoDataViewHolder.class, R.layout.page_detail_pic_text_nodata_layout);
                register(NetErrorViewHolder.NetErrorModel.class, NetErrorViewHolder.class, R.layout.page_detail_net_error_layout);
            }
        };
        // These listeners let the manager capture footer and error holders as they are created,
        // and forward item binding to the host.
        adapter.setOnCreateViewHolderListener(viewHolderCreateListener);
        adapter.setOnBindViewHolderListener(viewHolderBindListener);
        if (mapping != null) {
            for (ViewHolderMapItem item : mapping) {
                adapter.register(item.getModelClass(), item.getViewHolderClass(), item.getLayoutId());
            }
        }
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Requires init() to have run, since the adapter is created there.
     */
    public void registerViewHolder(ViewHolderMapItem item) {
        adapter.register(item.getModelClass(), item.getViewHolderClass(), item.getLayoutId());
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        loadPage(1);
    }

    /**
     * Asks for the page after currentPage; loadPage drops the request if a load is running or the
     * end was reached.
     */
    public void loadNextPage() {
        loadPage(currentPage + 1);
    }

    private void loadPage(int page) {
        // Example: with currentPage 3 and reachedEnd true, loadPage(4) returns at once, while
        // loadPage(1) still runs and resets reachedEnd.
        if (loading || (page != 1 && reachedEnd)) return;
        if (page == 1) {
            reachedEnd = false;
        }
        // The spinner is shown for every page, including next-page loads.
        refreshLayout.setRefreshing(true);
        loading = true;
        if (footerHolder != null) {
            footerHolder.setStateLoading(page);
        }
        holder.loadListData(page, loadCallback);
    }

    /**
     * Clears the loading state and puts the footer into its error state. Only when a first-page
     * load fails with nothing shown does it add the host's empty item, so the list is not left
     * blank.
     */
    private void onLoadFailed(int page) {
        refreshLayout.setRefreshing(false);
        loading = false;
        if (footerHolder != null) {
            footerHolder.setStateError(page);
        }
        if (page <= 1 && adapter.getItems().isEmpty()) {
            Object emptyItem = holder.getEmptyItem();
            if (emptyItem != null) {
                adapter.getItems().add(emptyItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the items after a successful response. Page 1 clears the list and seeds it with the
     * host's cached list. A trailing loading item is then stripped, and either a no-data item or
     * the new data with separators and a fresh loading item is appended.
     */
    private void onLoadSuccess(int page, int pageCount, List<?> data) {
        currentPage = page;
        refreshLayout.setRefreshing(false);
        loading = false;
        if (footerHolder != null) {
            footerHolder.onDataLoaded(page, pageCount, data);
        }
        List<Object> cachedList = null;
        if (page <= 1) {
            adapter.clear();
            cachedList = holder.getCachedList();
            if (cachedList != null && !cachedList.isEmpty()) {
                adapter.addItems(cachedList);
            }
        }
        Object loadingItem = holder.getLoadingItem();
        boolean hasLoadingItem = loadingItem != null;
        // 移除末尾加载更多标识
        if (hasLoadingItem
                && (adapter.getItems() != null && !adapter.getItems().isEmpty())
                && adapter.getItems().get(adapter.getItems().size() - 1).getClass() == loadingItem.getClass()) {
            // Matched by class against the host's loading item, so the marker from the previous
            // page does not stay between old and new data.
            adapter.getItems().remove(adapter.getItems().size() - 1);
        }

        if (page <= 1 && (data == null || data.isEmpty())) {
            // The flag is true when no cached items were added above.
            Object item = holder.getNoDataItem(cachedList == null || cachedList.isEmpty());
            if (item != null) {
                adapter.getItems().add(item);
            }
            // An empty first page ends paging whatever pageCount says.
            reachedEnd = true;
        } else {
            // 添加数据，数据之间添加分割线
            int len = data == null ? 0 : data.size();
            // Example: data [A, B] with separators gives A, inner line, B, inner line. The last
            // inner line is then swapped for a CutLineModel, giving A, inner, B, CutLine, followed
            // by the loading item if there is one.
            for (int i = 0; i < len; i++) {
                adapter.getItems().add(data.get(i));
                if (showCutLine) {
                    adapter.getItems().add(new InnerCutLineModel());
                }
            }
            // 最后移除一条手动添加的InnerCutLineModel，添加一条实际是CutLineModel
            if (len > 0 && showCutLine) {
                adapter.getItems().remove(adapter.getItems().size() - 1);
                adapter.getItems().add(new CutLineModel());
            }
            if (hasLoadingItem) {
                adapter.getItems().add(loadingItem);
            }
        }
        // Example: page 3 with pageCount 3 sets reachedEnd, so scroll and next-page loads are
        // dropped until a refresh.
        if (page >= pageCount) {
            reachedEnd = true;
        }
        adapter.notifyDataSetChanged();
    }

    public void setAutoLoadEnabled(boolean enabled) {
        this.autoLoadEnabled = enabled;
    }

    /**
     * May be called before init(); the value is applied there.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public PageRefreshManager setVisibilityTracking(boolean enabled) {
        visibilityTracking = enabled;
        return this;
    }

    /**
     * Puts the given adapter position at the top edge, then halts any fling still running so it
     * cannot move the list off that position.
     */
    public void scrollToPosition(int position) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        recyclerView.stopScroll();
    }

    public void setShowCutLine(boolean showCutLine) {
        this.showCutLine = showCutLine;
    }

    /**
     * 滑动到底部时加载下一页；visibilityTracking为true时在滚动时把位置通知给子项
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checks only when scrolling comes to rest, so one fling leads to at most one load
            // check.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 滑动到底部
                int lastVisibleItem;
                // With a footer row, a partly visible last item counts as reaching the bottom;
                // without one, the last item must be fully shown.
                if (footerHolder != null) {
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                } else {
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                }
                if (lastVisibleItem >= 0) {
                    // Example: with 20 items, a last visible position of 19 starts the next page;
                    // 18 does not.
                    if (adapter.getItems().size() - 1 <= lastVisibleItem) {
                        if (autoLoadEnabled && !loading && !reachedEnd) {
                            loadPage(currentPage + 1);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (visibilityTracking) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Skips reporting when the layout has no visible position (-1).
                if (lastVisibleItem >= firstVisibleItem && firstVisibleItem >= 0) {
                    int childCount = recyclerView.getChildCount();
                    if (childCount > 0) {
                        for (int i = 0; i < childCount; i++) {
                            View childView = recyclerView.getChildAt(i);
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                            if (holder instanceof OnScrollListener) {
                                OnScrollListener listener = (OnScrollListener) holder;
                                // Each child gets its top and bottom in RecyclerView coordinates
                                // plus the list height.
                                listener.onItemVisible(childView.getTop(), childView.getBottom(), recyclerView.getHeight());
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Creates no holders itself. onViewHolderCreated hooks up the footer, net-error and no-data
     * holders as the adapter builds them.
     */
    private RecyclerViewAdapter.OnCreateViewHolderListener viewHolderCreateListener = new RecyclerViewAdapter.OnCreateViewHolderListener() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, ItemType itemType) {
            return null;
        }

        @Override
        public void onViewHolderCreated(ViewGroup parent, ItemType itemType, ViewHolder holder) {
            if (holder instanceof BaseFooterViewHolder) {
                footerHolder = (BaseFooterViewHolder) holder;
                // The new footer starts in the state that matches the current flags: 4 when the
                // end was reached, 2 during a load, otherwise 1.
                int state = reachedEnd ? 4 : (loading ? 2 : 1);
                footerHolder.setState(state);
                footerHolder.itemView.setOnClickListener(footerClickListener);
            } else if (holder instanceof BaseNetErrorViewHolder) {
                netErrorHolder = (BaseNetErrorViewHolder) holder;
                netErrorHolder.setOnRetryClickListener(retryClickListener);
            } else if (holder instanceof NoDataViewHolder) {
                NoDataViewHolder noDataHolder = (NoDataViewHolder) holder;
                noDataHolder.setOnRetryClickListener(noDataClickListener);
            }
        }
    };

    private RecyclerViewAdapter.OnBindViewHolderListener viewHolderBindListener = new RecyclerViewAdapter.OnBindViewHolderListener() {
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position, Object itemModel) {
            holder.bindItem(viewHolder, position, itemModel);
        }
    };

    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing unless the footer reports state 3.
            if (footerHolder != null && footerHolder.getState() == 3) {
                loadNextPage();
            }
        }
    };
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadNextPage();
        }
    };
    private View.OnClickListener noDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requests currentPage again instead of the next page; loadPage still drops it when
            // that page is not 1 and reachedEnd is set.
            loadPage(currentPage);
        }
    };

    private OnLoadListDataCallback loadCallback = new OnLoadListDataCallback() {
        @Override
        public void onPageChanged(int page) {
            // Routes onPageChanged to onLoadFailed, which clears the loading state for that page.
            PageRefreshManager.this.onLoadFailed(page);
        }

        @Override
        public void onPageLoaded(int page, int pageCount, List<?> data) {
            onLoadSuccess(page, pageCount, data);
        }
    };

    public RecyclerViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Implemented by the host screen. loadListData must eventually call one of the callback's
     * methods, or loading stays true and every later load is ignored.
     */
    public interface PageHolder {
        SwipeRefreshLayout getRefreshLayout();

        RecyclerView getRecyclerView();

        Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings);

        void loadListData(int page, OnLoadListDataCallback callback);

        void bindItem(ViewHolder holder, int position, Object itemModel);

        Object getNoDataItem(boolean useCache);

        Object getEmptyItem();

        Object getLoadingItem();

        List<Object> getCachedList();
    }

    /**
     * Implemented by view holders that want visibility reports; it is only called while visibility
     * tracking is on.
     */
    public interface OnScrollListener {
        void onItemVisible(int top, int bottom, int parentHeight);
    }
}
