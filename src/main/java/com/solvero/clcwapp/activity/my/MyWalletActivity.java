/*
 * Shows the user's wallet: a list header with the balance and an empty-state label, a paged list
 * of wallet records, a withdraw button and a details button. Each time the screen resumes it
 * fetches the balance, and only when that succeeds does it load page 1 of the records; if the
 * balance fails, the screen closes. Pull-to-refresh reloads page 1, and reaching the list bottom
 * requests the page after pageIndex. Both go through loadPage, which shares the records list with
 * the adapter and uses the noMoreData flag to stop further requests once paging is exhausted.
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

import com.solvero.core.ApiPaging;
import com.solvero.core.ErrorCode;
import com.solvero.core.NetworkUtil;
import com.solvero.core.SessionManager;
import com.solvero.data.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.account.LoginActivity;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.AutoSwipeRefreshLayout;
import com.solvero.clcwapp.view.NormalListView;
import com.solvero.model.LoginUser;
import com.solvero.model.WalletRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        NormalListView.ScrollListener {
    private NormalListView listView;
    private AutoSwipeRefreshLayout swipeRefresh;
    private WalletAdapter adapter;
    /**
     * The same list instance is handed to WalletAdapter, so loadPage changes the rows by clearing
     * or appending to it and then calling notifyDataSetChanged.
     */
    private List<WalletRecord> records;
    /**
     * Holds the balance text and the empty-state label, so both scroll with the list rows.
     */
    private View headerView;
    /**
     * 当前拿到的分页数据
     */
    private int pageIndex = 1;
    /**
     * 当分页结束后，设置为true
     */
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews();
        findViewById(R.id.textview_withdraw).setOnClickListener(this);
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取余额
        loadBalance();
    }

    /**
     * 加载用户的余额
     */
    private void loadBalance() {
        ApiClient.getInstance().loadBalance(new ApiCallback<String>(this) {
            @Override
            public void onSuccess(String balance) {
                ((TextView) headerView.findViewById(R.id.textview_change_total))
                        .setText(balance);
                //余额获取成功后开始分页加载
                loadPage(1);
            }

            // A failed balance request closes the screen after the shared callback has handled the
            // error, so no records are requested.
            @Override
            public void onError(ErrorCode error) {
                super.onError(error);
                finish();
            }
        });
    }

    private void initViews() {
        //设置返回按钮
        findViewById(R.id.iv_left).setOnClickListener(this);
        //设置标题
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_my_wallet);

        //右边明细按钮
        View rightView = findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_withdraw:
                goWithdraw();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                ChangeDetailActivity.start(this);
                break;
        }
    }

    /**
     * 验证用户身份信息之后开始提现
     */
    private void goWithdraw() {
        // No session user sends the user to login. A user without verified ID goes to the ID form
        // with a warning instead of the withdraw screen.
        LoginUser user = SessionManager.getUser();
        if (user != null) {
            if (user.isIdVerified()) {
                WithdrawMoneyActivity.start(this);
            } else {
                IdInfoActivity.startWithMessage(this, "提现需设置身份信息，设置后无法修改，请谨慎填写。");
            }
        } else {
            LoginActivity.startLogin(this);
        }
    }

    /**
     * 打开我的钱包界面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化ListView
     */
    private void initList() {
        records = new ArrayList<>();
        adapter = new WalletAdapter(records);
        listView = (NormalListView) findViewById(R.id.nlv_show);
        // The header is inflated without a parent because the list attaches it as a header view.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_listview_wallet, null, false);
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        swipeRefresh = (AutoSwipeRefreshLayout) findViewById(R.id.srl_container);
        swipeRefresh.setOnRefreshListener(this);
        listView.setOnListViewScrollListener(this);
    }


    /**
     * Clearing noMoreData first is required, because loadPage refuses to fetch anything while the
     * flag is set.
     */
    @Override
    public void onRefresh() {
        //从第一页重新加载
        noMoreData = false;
        loadPage(1);
    }

    @Override
    public void onBottomReached(boolean bottom) {
        //分页加载
        loadPage(pageIndex + 1);
    }

    /**
     * Pull-to-refresh is enabled only while the list is scrolled to the top, so swiping down
     * mid-list scrolls instead of refreshing.
     */
    @Override
    public void onTopChanged(boolean top) {
        if (top) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Stops both loading indicators. Every exit path of loadPage ends here, including the paths
     * that skip the request.
     */
    private void resetLoading() {
        swipeRefresh.setRefreshing(false);
        listView.resetLoading();
    }

    /**
     * 加载某个分页数据
     */
    private void loadPage(int pageIndex) {
        // The parameter shadows the pageIndex field, which is why the callback writes the field
        // through MyWalletActivity.this.
        if (noMoreData) {
            resetLoading();
        } else {
            if (NetworkUtil.isNetworkAvailable()) {
                // Shows the refresh spinner for bottom-reached loads too, not only for pulls.
                swipeRefresh.autoRefresh();
                ApiClient.getInstance().loadRecords(pageIndex, new ApiCallback<ApiPaging.Page<WalletRecord>>(this) {
                    @Override
                    public void onSuccess(ApiPaging.Page<WalletRecord> page) {
                        if (page != null) {
                            // A first page replaces the list. This applies even when it turns out
                            // to be empty, so stale rows from an earlier load are dropped.
                            if (page.getPageNumber() == 1) {
                                records.clear();
                            }
                            // A page number past the total marks the end of paging. For example,
                            // with 3 total pages and pageIndex 3, reaching the bottom asks for
                            // page 4. That sets noMoreData, shows the no-more toast and adds no
                            // items. With 0 total pages, page 1 already exceeds it, so the no-info
                            // toast is shown instead.
                            if (page.getPageNumber() > page.getTotalPages()) {
                                noMoreData = true;
                                if (page.getTotalPages() == 0) {
                                    ToastUtil.show(R.string.no_info);
                                } else {
                                    ToastUtil.show(R.string.no_more_info);
                                }
                            } else {
                                records.addAll(page.getItems());
                            }
                            // Clamping keeps pageIndex at the last real page. In the example above
                            // it stays at min(4, 3) = 3; with 0 total pages it becomes 0.
                            MyWalletActivity.this.pageIndex = Math.min(page.getPageNumber(), page.getTotalPages());
                            adapter.notifyDataSetChanged();
                        }
                        // The empty label sits in the header. It is updated even when page is
                        // null, based on whatever rows the list still holds.
                        TextView emptyView = (TextView) headerView.findViewById(R.id.textview_emptyview);
                        if (records.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.no_info);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        resetLoading();
                    }

                    @Override
                    public void onError(ErrorCode error) {
                        super.onError(error);
                        resetLoading();
                    }
                });
            } else {
                ToastUtil.show(ErrorCode.INTERNETERROR.message);
                resetLoading();
            }
        }
    }

    /**
     * Reads the activity's records list directly and recycles row views. Each row shows the
     * status, time and price strings of one WalletRecord.
     */
    class WalletAdapter extends BaseAdapter {
        private List<WalletRecord> items;

        public WalletAdapter(List<WalletRecord> items) {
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
            // The position serves as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                convertView = inflater.inflate(R.layout.item_listview_widthdraw, viewGroup, false);
            }

            // A recycled row keeps its holder in the view tag, so the three findViewById lookups
            // run only once per inflated row.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.textview_status);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.textview_time);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.textview_price);
                convertView.setTag(viewHolder);
            }

            WalletRecord model = items.get(i);
            viewHolder.statusView.setText(model.getStatus());
            viewHolder.priceView.setText(model.getPrice());
            viewHolder.timeView.setText(model.getTime());
            return convertView;
        }

        class ViewHolder {
            TextView statusView;
            TextView timeView;
            TextView priceView;
        }
    }
}
