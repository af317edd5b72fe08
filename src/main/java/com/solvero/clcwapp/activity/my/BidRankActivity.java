/*
 * Shows the bid ranking for one item, taken from ApiClient.getBidRank with the id passed in the
 * intent. The whole list is fetched at once: onResume and pull-to-refresh both call loadRanking,
 * which replaces rankList, the list that the inner BidRankAdapter holds by reference. Loading more
 * at the bottom is turned off, so pages never come into it. Both refresh layouts are enabled only
 * while the list is at its top, and finishRefresh stops their spinners on success, on error and
 * when the device is offline.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.AutoSwipeRefreshLayout;
import com.solvero.clcwapp.view.NormalListView;
import com.solvero.model.BidRank;

import java.util.ArrayList;
import java.util.List;

public class BidRankActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,NormalListView.ScrollListener,View.OnClickListener{
	/**
	 * The inner adapter is given this instance, so loadRanking clears and refills it in place
	 * instead of assigning a new list.
	 */
	private List<BidRank> rankList;
	private BidRankAdapter adapter;
	private NormalListView listView;
	private AutoSwipeRefreshLayout containerRefreshLayout;
	private AutoSwipeRefreshLayout emptyRefreshLayout;
	private String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_rank);
		initTitleBar();
		itemId = getIntent().getStringExtra("extra_id");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including the first one after onCreate, so the ranking is
		// current whenever the screen comes back to the front.
		loadRanking();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_empty)).setText("加载中...");

		rankList = new ArrayList<>();
		adapter = new BidRankAdapter(rankList);
		listView = (NormalListView) findViewById(R.id.nlv_show);
		listView.setAdapter(adapter);

		containerRefreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.srl_container);
		emptyRefreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.srl_empty);

		// While there are no ranks the list shows this layout, so the user can still pull to
		// reload.
		listView.setEmptyView(emptyRefreshLayout);
		containerRefreshLayout.setOnRefreshListener(this);
		emptyRefreshLayout.setOnRefreshListener(this);
		listView.setOnListViewScrollListener(this);
		// The ranking comes back in one response, so the list's bottom-reached loading is switched
		// off.
		listView.setLoadEnabled(false);
	}

	private void initTitleBar() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_bid_rank);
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
		Intent intent = new Intent(context,BidRankActivity.class);
		intent.putExtra("extra_id", itemId);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadRanking();
	}

	@Override
	public void onBottomReached(boolean scrollToBottom) {
		// loading more is disabled for this list
	}

	@Override
	public void onTopChanged(boolean onTop) {
		// Pull-to-refresh works only while the list is scrolled to its top, so a swipe down in the
		// middle of the list scrolls it instead.
		if (onTop) {
			containerRefreshLayout.setEnabled(true);
			emptyRefreshLayout.setEnabled(true);
		} else {
			containerRefreshLayout.setEnabled(false);
			emptyRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * A fresh full fetch: old ranks are dropped only once the new list arrives, so on a network
	 * error the rows already shown stay in place.
	 */
	private void loadRanking() {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showToast(ErrorCode.INTERNETERROR.message);
			finishRefresh();
			return;
		}

		// Shows the spinner at the start of each fetch, whether it was started by a swipe or by
		// onResume.
		emptyRefreshLayout.autoRefresh();

		ApiClient.getInstance().getBidRank(itemId, new ApiCallback<List<BidRank>>(this) {
			@Override
			public void onSuccess(List<BidRank> list) {
				rankList.clear();
				rankList.addAll(list);
				adapter.notifyDataSetChanged();

				((TextView) findViewById(R.id.tv_empty)).setText("暂无竞拍数据");
				finishRefresh();
			}

			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				finishRefresh();
			}
		});
	}

	private void finishRefresh() {
		containerRefreshLayout.setRefreshing(false);
		emptyRefreshLayout.setRefreshing(false);
		listView.resetLoading();
	}


	/**
	 * Reads from the activity's rankList, whose reference it is given, so this adapter keeps no
	 * copy of the data.
	 */
	class BidRankAdapter extends BaseAdapter {
		private List<BidRank> items;

		public BidRankAdapter(List<BidRank> items) {
			this.items = items;
		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Uses the row position as the id, so ids are not stable across reloads.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// A recycled row view is used again; a new one is inflated only when none is passed
			// in.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_listview_bid_price, parent, false);
			}

			// The holder is kept in the view's tag, so each row looks up its child views once and
			// skips findViewById on reuse.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.rankView = (TextView) convertView.findViewById(R.id.textview_bid_rank);
				holder.priceView = (TextView) convertView.findViewById(R.id.textview_bid_price);
				convertView.setTag(holder);
			}

			BidRank bidRank = items.get(i);
			holder.rankView.setText(bidRank.getRank());
			holder.priceView.setText(bidRank.getPrice());

			return convertView;
		}

		class ViewHolder {
			TextView rankView;
			TextView priceView;
		}
	}

}
