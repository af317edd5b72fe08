/*
 * Shows the wallet balance and a paged list of withdrawal-request records, and links to the
 * withdrawal and history pages. PageRefreshManager drives the list: it calls loadListData with a
 * page number, and this class turns each response into view-model objects.
 * collectViewHolderMappings ties those objects to holders and layouts. The balance read from page
 * 1 is kept in amount and handed to TakeCashActivity, either straight from the button or after the
 * ID-card page reports success in onResume. The take-cash button appears after a successful load
 * and is hidden again when page 1 fails.
 */
package com.solvero.clcwapp.person_info.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.base.FooterViewHolder;
import com.solvero.appbase.ui.base.NetErrorViewHolder;
import com.solvero.appbase.ui.base.NoDataViewHolder;
import com.solvero.appbase.ui.base.PageRefreshManager;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.EditIDCardActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.business_unit.viewholder.TitleViewHolder;
import com.solvero.clcwapp.person_info.adapter.AmountHolder;
import com.solvero.clcwapp.person_info.adapter.WalletRecordHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsPage(viewTitle = "我的钱包", requireLogin = true)
public class MyWalletActivity extends BaseActivity implements PageRefreshManager.PageHolder {

    /**
     * Built in onCreate with this activity as both context and page holder; onResume calls refresh
     * on it, so it must exist before the first resume.
     */
    private PageRefreshManager pageRefreshManager;
    private View takeCashButton;
    /**
     * Balance text from the most recent page-1 response, null until one arrives, passed unparsed
     * to TakeCashActivity.
     */
    private String amount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("我的钱包");
        pageRefreshManager = new PageRefreshManager(this, this);
        pageRefreshManager.init();
        pageRefreshManager.setShowCutLine(false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the balance and records
        // reload after coming back from the withdrawal or ID-card page.
        pageRefreshManager.refresh();
        // Picks up the result of the ID-card page that takeCashListener opens when name or ID
        // number is missing. When that result reports isOk, the withdrawal page opens with the
        // last loaded balance.
        ResultItem result = JsPageRouter.takeResult(EditIDCardActivity.class);
        if (result != null && result.isOk()) {
            JsPageRouter.startJsActivity(thisActivity(), TakeCashActivity.class, new Object[]{amount});
        }
    }

    private void initViews() {
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setText("历史");
        getTitleRightTextButton().setOnClickListener(historyListener);
        takeCashButton = findViewById(R.id.btn_take_cash);
        takeCashButton.setOnClickListener(takeCashListener);
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_my_wallet;
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        // Sends a fixed filter value of 3, unlike the 0 to 2 values WalletDetailListActivity
        // sends, plus the requested page number.
        HttpClient.post(ApiRequests.getWalletHistory(3, page), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                takeCashButton.setVisibility(View.VISIBLE);
                List<Object> itemList = new ArrayList<Object>();
                // Only the first page carries the header rows. Example: page 1 with two records
                // yields six items: AmountInfo, TitleItem, cut line, record, cut line, record.
                // Page 2 with two records yields four items.
                if (page == 1) {
                    amount = result.getJsonObject().optString("amount");
                    itemList.add(new AmountHolder.AmountInfo(amount));
                    itemList.add(new TitleViewHolder.TitleItem("提现申请记录"));
                }
                DataList dataList = result.parseDataList(WalletRecord.class);
                // A null or empty record list adds no rows, so page 1 may hold only the balance
                // and title.
                if (dataList.getList() != null && dataList.getList().size() > 0) {
                    for (int i = 0; i < dataList.getList().size(); i++) {
                        itemList.add(new InnerCutLineModel());
                        itemList.add(dataList.getList().get(i));
                    }
                }
                // The server's max page count tells the manager whether more pages can be
                // requested.
                callback.onPageLoaded(page, dataList.getMaxPage(), itemList);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                // The base listener handles the error first; onPageChanged then reports the page
                // as finished without adding items.
                callback.onPageChanged(page);
                if (page == 1) {
                    // Later pages failing leave the button as it was, since the balance shown from
                    // page 1 is still valid.
                    takeCashButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.rv_show);
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return (SwipeRefreshLayout) findViewById(R.id.srl_show);
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Object item) {

    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        mappings.add(new ViewHolderMapItem(
                AmountHolder.AmountInfo.class, AmountHolder.class,
                R.layout.page_detail_wallet_amount));

        mappings.add(new ViewHolderMapItem(
                TitleViewHolder.TitleItem.class, TitleViewHolder.class,
                R.layout.page_detail_common_title));

        mappings.add(new ViewHolderMapItem(
                WalletRecord.class, WalletRecordHolder.class,
                R.layout.page_detail_take_cash));
        return mappings;
    }

    @Override
    public Object getEmptyItem() {
        return new NetErrorViewHolder.NetErrorModel();
    }

    @Override
    public Object getLoadingItem() {
        return new FooterViewHolder.FooterModel();
    }

    @Override
    public Object getNoDataItem(boolean search) {
        return new NoDataViewHolder.NoDataModel(search);
    }

    @Override
    public List<Object> getCachedList() {
        return null;
    }

    /**
     * Reads the stored login model on each click, so a name or ID number saved on the ID-card page
     * counts at once. If either field is empty, the withdrawal page is not opened directly.
     */
    private View.OnClickListener takeCashListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserAccount account = UserAccount.loadLoginModel();
            if (TextUtils.isEmpty(account.getRealName()) ||
                    TextUtils.isEmpty(account.getIdCard())) {
                JsPageRouter.startJsActivity(thisActivity(), EditIDCardActivity.class);
            } else {
                JsPageRouter.startJsActivity(thisActivity(), TakeCashActivity.class, new Object[]{amount});
            }
        }
    };

    private View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JsPageRouter.startJsActivity(thisActivity(), WalletDetailListActivity.class);
        }
    };
}
