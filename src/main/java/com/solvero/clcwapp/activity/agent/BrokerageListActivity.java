/*
 * Paged list of brokerage records for one agent, filtered by a BrokerageType and an optional
 * start/end pair. BaseListActivity drives the paging: it calls loadPage, and the callback returns
 * the current page, total pages and items through onPageLoaded, or calls retryPage on error. The
 * title icon opens a BrokerageFilterPopup. A chosen range is stored in filterStart and filterEnd,
 * the list is cleared and refresh reloads it, so every later page request carries the same range.
 */
package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.y;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.business.service.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseListActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.view.BrokerageFilterPopup;
import com.solvero.model.BrokerageItem;
import com.solvero.model.type.BrokerageType;

public class BrokerageListActivity extends BaseListActivity implements BrokerageFilterPopup.OnFilterListener {
    private BrokerageType brokerageType;
    private String agentId;
    private BrokerageFilterPopup popupMenu;
    /**
     * The filter bounds are null until the user picks a range, and they are sent unchanged with
     * every getBrokerages call.
     */
    private String filterStart;
    private String filterEnd;

    @Override
    protected void onCreate(@y Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the activity is started without "extra_type". getTitleRes then falls back
        // to the "all" title, and null is also what gets sent to the server.
        brokerageType = (BrokerageType) getIntent().getSerializableExtra("extra_type");
        agentId = getIntent().getStringExtra("aid");
        ImageView imageView = getTitleRightImageView();
        imageView.setImageResource(R.mipmap.chose);
        imageView.setVisibility(View.VISIBLE);
    }


    @Override
    public void loadPage(final int page) {
        UserService.getInstance().getBrokerages(page,
                brokerageType, agentId, filterStart, filterEnd, new ApiCallback<ApiPaging.Page<BrokerageItem>>(this) {

                    @Override
                    public void onSuccess(ApiPaging.Page<BrokerageItem> result) {
                        // A null list becomes an empty array, so onPageLoaded still receives the
                        // page counts and the paging state can advance.
                        Object[] items = (result.getList() == null) ? new Object[0] : result.getList().toArray();
                        onPageLoaded(result.getCurrentPage(), result.getTotalPages(), items);
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        super.onError(errorCode);
                        // The base class reports the error first, then the same page number is
                        // handed back to retryPage.
                        retryPage(page);
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        // Inflated with no parent, so the row is not attached here; the RecyclerView attaches it
        // later.
        return new BrokerageViewHolder(LayoutInflater.from(this).inflate(R.layout.item_listview_brokerage, null));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        final BrokerageViewHolder viewHolder = (BrokerageViewHolder) holder;
        // The cast holds because loadPage only passes BrokerageItem elements to onPageLoaded.
        BrokerageItem brokerageItem = (BrokerageItem) item;
        viewHolder.titleView.setText(brokerageItem.getTitle());
        viewHolder.timeView.setText(brokerageItem.getTime());
        viewHolder.descView.setText(brokerageItem.getDesc());
        viewHolder.moneyView.setText(brokerageItem.getMoney());
    }

    public static void start(Context from, BrokerageType type, String aid) {
        Intent intent = new Intent(from, BrokerageListActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("aid", aid);
        from.startActivity(intent);
    }

    class BrokerageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView descView;
        TextView moneyView;

        public BrokerageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textview_title);
            timeView = (TextView) itemView.findViewById(R.id.textview_time);
            descView = (TextView) itemView.findViewById(R.id.textview_desc);
            moneyView = (TextView) itemView.findViewById(R.id.textview_money);
        }

    }

    @Override
    public int getTitleRes() {
        // DIRECT maps to the "direct" title and INDIRECT to the "indirect" title. ALL, null or any
        // other value keeps the "all" title.
        int titleRes = R.string.title_brokerage_all;
        if (brokerageType != BrokerageType.ALL) {
            if (brokerageType == BrokerageType.DIRECT) {
                titleRes = R.string.title_brokerage_direct;
            } else if (brokerageType == BrokerageType.INDIRECT) {
                titleRes = R.string.title_brokerage_indirect;
            }
        }
        return titleRes;
    }

    @Override
    public void titleRightImageViewClicked(View view) {
        // The popup is built once, on first tap, and reused, so its listener is registered only
        // once.
        if (popupMenu == null) {
            popupMenu = new BrokerageFilterPopup(this);
            popupMenu.setOnFilterListener(this);
        }
        // The popup is not shown again while it is already open or while a page is loading, which
        // keeps a second filter from starting during a request. It opens preset to the current
        // range.
        if (!popupMenu.isShowing() && !isLoading()) {
            popupMenu.show(filterStart, filterEnd);
        }
    }

    @Override
    public void onFilterChanged(String start, String end) {
        filterStart = start;
        filterEnd = end;
        // Clearing first keeps rows from the old range from mixing with results for the new one.
        clearItems();
        refresh();
    }
}
