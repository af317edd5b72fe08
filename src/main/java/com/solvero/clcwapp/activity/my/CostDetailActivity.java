/*
 * Shows one order's cost breakdown for a given CostDetailType, fetched through
 * ApiClient.getCostDetail. The order id and type come from the intent extras set by start, and
 * onCreate reads them before making the single request. When the result arrives, showDetail builds
 * one key/value row per cost item inside the linear container. After those rows it adds a divider
 * and a total row whose label depends on the type.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.common.log.Logger;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.DensityUtil;
import com.solvero.model.CostDetail;
import com.solvero.model.type.CostDetailType;

public class CostDetailActivity extends BaseActivity implements View.OnClickListener{
	private String orderId;
	private CostDetailType type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_detail);
		initViews();

		// Both extras are read before loadDetail, because the request and the total-row label both
		// depend on them.
		type = (CostDetailType) getIntent().getSerializableExtra("extra_type");
		orderId = getIntent().getStringExtra("extra_id");
		loadDetail();
	}

	private void loadDetail() {
		// Only success is handled here; errors are left to ApiCallback's default handling, so the
		// container stays as it was.
		ApiClient.getInstance().getCostDetail(orderId, type, new ApiCallback<CostDetail>(this) {
			@Override
			public void onSuccess(CostDetail costDetail) {
				showDetail(costDetail);
			}
		});
	}

	private void showDetail(CostDetail detail) {
		Logger.log(detail.toString());

		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_container);
		// Clearing first means a repeated call rebuilds the rows instead of adding them twice.
		layout.removeAllViews();
		// A null item list is counted as zero items, so no rows, no divider and no total are
		// shown.
		int itemCount = detail.getItems() == null ? 0 : detail.getItems().size();
		for (int i = 0; i < itemCount; ++i) {
			addItemView(layout, detail.getItems().get(i));
		}
		// Example: 3 cost items give 3 rows, then a divider, then the total row, for 5 children in
		// all; with 0 items the container stays empty.
		if (itemCount != 0) {
			addDivider(layout);
			CostDetail.CostItem item = new CostDetail.CostItem();
			// BUY orders get one total label and every other type gets the other.
			item.setKey(type == CostDetailType.BUY ? "应付总款" : "车辆总款");
			item.setValue(detail.getTotal());
			addItemView(layout, item);
		}
	}

	private void addDivider(ViewGroup container) {
		View view = new View(container.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.cut_line_height));
		// The line runs full width but is inset by 10dp on each side; its height comes from the
		// cut_line_height dimension.
		lp.setMargins((int)DensityUtil.dpToPx(10), 0, (int)DensityUtil.dpToPx(10), 0);
		view.setLayoutParams(lp);
		view.setBackgroundResource(R.color.cut_line_color);
		container.addView(view);
	}

	private void addItemView(ViewGroup container, CostDetail.CostItem item) {
		// Inflating with the container but not attaching lets the row's layout params come from
		// the container's layout type; addView then attaches it.
		View view = LayoutInflater.from(container.getContext())
				.inflate(R.layout.view_costdetail_item, container, false);
		((TextView)view.findViewById(R.id.textview_key)).setText(item.getKey());
		((TextView)view.findViewById(R.id.textview_value)).setText(item.getValue());
		container.addView(view);
	}

	private void initViews() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_cost_detail);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_left:
				finish();
				break;
		}
	}

	public static void start(Context context, CostDetailType type, String orderId) {
		Intent intent = new Intent(context, CostDetailActivity.class);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_id", orderId);
		context.startActivity(intent);
	}
}
