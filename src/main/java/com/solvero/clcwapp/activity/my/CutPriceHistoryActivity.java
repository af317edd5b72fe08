/*
 * Shows one item's price-cut records, fetched page by page through ApiClient.getCutPriceHistory
 * for the id passed in the intent. Unlike a load-on-resume screen, it loads page 1 once in
 * onCreate, and after that only pull-to-refresh (page 1 again) or reaching the list bottom (the
 * page after pageIndex) sends a request. Every response goes into priceList, which
 * PriceHistoryAdapter shares, and the view is then notified. The pageIndex and noMoreData fields
 * carry paging state from one request to the next, and finishRefresh resets both spinners and the
 * list's loading state.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.adapter.PriceHistoryAdapter;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.AutoSwipeRefreshLayout;
import com.solvero.clcwapp.view.NormalListView;
import com.solvero.model.PriceHistory;

import java.util.ArrayList;
import java.util.List;

public class CutPriceHistoryActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,NormalListView.ScrollListener,View.OnClickListener{
	/**
	 * The adapter holds this same list, so rows are added and removed here in place, and
	 * notifyDataSetChanged then shows the change.
	 */
	private List<PriceHistory> priceList;
	private PriceHistoryAdapter adapter;
	private NormalListView listView;
	private AutoSwipeRefreshLayout contentRefreshLayout;
	private AutoSwipeRefreshLayout emptyRefreshLayout;
	private String itemId;

	/**
	 * The last page the server has confirmed, never above its total page count; reaching the
	 * bottom requests this page plus one.
	 */
	private int pageIndex = 1;
	/**
	 * Set once a request goes past the last page; after that only a page-1 request gets through,
	 * since that request clears the flag.
	 */
	private boolean noMoreData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_price_history);
		initTitleBar();
		itemId = getIntent().getStringExtra("extra_id");
		initViews();
		// The first load happens only here, so coming back to the screen later shows what was
		// already loaded and does not refetch.
		loadData(1);
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_empty)).setText("加载中...");

		priceList = new ArrayList<>();
		adapter = new PriceHistoryAdapter(priceList);
		listView = (NormalListView) findViewById(R.id.nlv_show);
		listView.setAdapter(adapter);

		contentRefreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.srl_container);
		emptyRefreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.srl_empty);

		// With no rows the list shows this layout instead, so pulling to refresh still works on an
		// empty list.
		listView.setEmptyView(emptyRefreshLayout);
		contentRefreshLayout.setOnRefreshListener(this);
		emptyRefreshLayout.setOnRefreshListener(this);
		listView.setOnListViewScrollListener(this);
	}

	private void initTitleBar() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_cut_price_history);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	public static void start(Context context, String itemId) {
		Intent intent = new Intent(context,CutPriceHistoryActivity.class);
		intent.putExtra("extra_id", itemId);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onBottomReached(boolean scrollToBottom) {
		loadData(pageIndex + 1);
	}

	@Override
	public void onTopChanged(boolean onTop) {
		// Refresh is allowed only at the top of the list, so a swipe down in the middle of the
		// list scrolls it instead of reloading.
		if (onTop) {
			contentRefreshLayout.setEnabled(true);
			emptyRefreshLayout.setEnabled(true);
		} else {
			contentRefreshLayout.setEnabled(false);
			emptyRefreshLayout.setEnabled(false);
		}
	}

	private void finishRefresh() {
		contentRefreshLayout.setRefreshing(false);
		emptyRefreshLayout.setRefreshing(false);
		listView.resetLoading();
	}

	/**
	 * Example: with 2 pages in total and pageIndex 2, reaching the bottom asks for page 3; the
	 * server answers with current page 3 > 2, so no rows are added, a toast is shown, noMoreData
	 * becomes true and pageIndex stays min(3,2)=2. Bottom-reached calls after that return at once
	 * until a refresh.
	 */
	private void loadData(final int pageIndexLocal) {
		// Page 1 means a full reload, so the stop flag is cleared before it is tested.
		if (pageIndexLocal == 1) {
			noMoreData = false;
		}
		if (noMoreData) {
			return;
		}
		// When offline, no request is sent, but the spinners are still stopped so a pull gesture
		// is released.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showToast(ErrorCode.INTERNETERROR.message);
			finishRefresh();
			return;
		}

		emptyRefreshLayout.autoRefresh();

		ApiClient.getInstance().getCutPriceHistory(itemId, pageIndexLocal,
				new ApiCallback<ApiPaging.Page<PriceHistory>>(this) {
					@Override
					public void onSuccess(ApiPaging.Page<PriceHistory> page) {
						if (page != null) {
							// A page-1 response replaces the rows; a later page adds to them.
							if (page.getCurrentPage() == 1) {
								priceList.clear();
							}
							if (page.getCurrentPage() > page.getTotalPage()) {
								ToastUtil.showToast(getResources().getString(R.string.no_more_info));
								noMoreData = true;
							} else {
								priceList.addAll(page.getList());
							}

							// The cap stops a past-the-end answer from moving pageIndex beyond the
							// real last page.
							pageIndex = Math.min(page.getCurrentPage(), page.getTotalPage());
							adapter.notifyDataSetChanged();
						}

						((TextView) findViewById(R.id.tv_empty)).setText("暂无数据");
						// Runs after every success, including a null page, and the error path
						// below also ends the refresh.
						finishRefresh();
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
						finishRefresh();
					}
				});
	}
}
