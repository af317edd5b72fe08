/*
 * Lists recommended cars page by page, with pull-to-refresh and load-more. Both refresh layouts
 * call onRefresh, which reloads page 1, and the list's scroll listener calls onLoadMore, which
 * asks for the page after pageIndex; loadCars serves both. A page-1 reply replaces the list and
 * any other page is appended; then pageIndex is updated and the adapter refreshed. Every outcome,
 * including errors, ends in finishRefresh so the spinners and the list's loading state reset.
 * carList is shared by the adapter and the click handler, which opens the detail screen for the
 * tapped car.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.network.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.CarListAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.AutoSwipeRefreshLayout;
import com.solvero.clcwapp.view.NormalListView;
import com.solvero.model.CarModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_interest_cars)
public class RecommendCarListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, NormalListView.ScrollListener {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.iv_right)
    private ImageView rightButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.nlv_show)
    private NormalListView listView;

    @ViewInject(R.id.tv_empty)
    private TextView emptyView;

    @ViewInject(R.id.srl_container)
    private AutoSwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.srl_empty)
    private AutoSwipeRefreshLayout emptyRefreshLayout;

    /**
     * Backing list given to the adapter. It is changed in place, so the adapter sees changes after
     * notifyDataSetChanged.
     */
    private List<CarModel> carList;

    private CarListAdapter adapter;

    /**
     * Set by onLoadMore and read in the reply. onRefresh does not reset it, so its last value also
     * applies to a pull-to-refresh reply.
     */
    private boolean showNoMore;

    /**
     * Last page loaded, capped at the page count; starts at 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        loadCars(pageIndex);

        bindListeners();
    }

    private void initViews() {
        backButton.setImageResource(R.mipmap.back_arrow);
        rightButton.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.my_recommend_car));
        emptyView.setText(getResources().getString(R.string.is_loading));

        carList = new ArrayList<>();
        adapter = new CarListAdapter(this, carList);
        listView.setAdapter(adapter);
        // The empty view is the second refresh layout, so its spinner shows in place of the list
        // while carList is empty.
        listView.setEmptyView(emptyRefreshLayout);
    }

    private void loadCars(int pageIdx) {
        // Shows the empty layout's spinner on every load, load-more included.
        emptyRefreshLayout.autoRefresh();

        ApiClient.getInstance().getRecommendCars(pageIdx, new ApiCallback<ApiPaging.Page<CarModel>>(this) {
            @Override
            public void onSuccess(ApiPaging.Page<CarModel> result) {
                if (result != null) {
                    // Only a reply for page 1 clears the list; other pages are appended after what
                    // is already there.
                    if (result.getPage() == 1) {
                        carList.clear();
                    }
                    List<CarModel> carInfoModels = result.getList();
                    if (carInfoModels != null) {
                        if (carInfoModels.size() == 0) {
                            if (showNoMore) {
                                ToastUtil.show(getResources().getString(R.string.no_more_info));
                            }
                        } else {
                            carList.addAll(carInfoModels);
                        }
                    }
                    // The "loading" text set in initViews stays until a reply leaves the list
                    // empty.
                    if (carList.size() == 0) {
                        emptyView.setText(getString(R.string.no_more_info));
                    }
                    // Caps the index at the page count. For example, a reply for page 2 of 4
                    // stores 2, and a reply claiming page 5 of 3 stores 3, so the next load-more
                    // asks for page 4.
                    pageIndex = Math.min(result.getPage(), result.getPageCount());
                    adapter.notifyDataSetChanged();
                }
                // Also runs when the result is null, so the spinners never stay on after a reply.
                finishRefresh();
            }

            @Override
            public void onError(ErrorCode error) {
                // Runs the default error handling first, then resets the spinners and loading
                // state so another refresh or load-more can start.
                super.onError(error);
                finishRefresh();
            }

            @Override
            public void onFailure(ErrorCode error) {
                super.onFailure(error);
                finishRefresh();
            }
        });
    }

    /**
     * Stops both spinners and the list's loading state, whichever of them started the load.
     */
    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        emptyRefreshLayout.setRefreshing(false);
        listView.resetLoading();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        emptyRefreshLayout.setOnRefreshListener(this);
        listView.setOnListViewScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 触发加载更多
     *
     * @param isShowNoMore 是否显示没有更多了
     */
    @Override
    public void onLoadMore(boolean isShowNoMore) {
        // Stored before the request so the reply can decide whether an empty page shows the
        // no-more toast.
        showNoMore = isShowNoMore;
        loadCars(pageIndex + 1);
    }

    /**
     * 开启或关闭下拉刷新功能
     *
     * @param enable 是否开启
     */
    @Override
    public void onRefreshEnableChanged(boolean enable) {
        // Keeps both refresh layouts in step when the list says whether pull-to-refresh should be
        // allowed.
        if (enable) {
            refreshLayout.setEnabled(true);
            emptyRefreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
            emptyRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 触发下拉刷新
     */
    @Override
    public void onRefresh() {
        loadCars(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses position directly as the carList index and passes that car's id to the detail
        // screen.
        RecommendCarDetailActivity.start(this, carList.get(position).getCarId());
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, RecommendCarListActivity.class);
        ctx.startActivity(intent);
    }
}
