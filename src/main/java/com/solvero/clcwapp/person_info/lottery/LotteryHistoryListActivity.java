/*
 * Displays a paged list of past lottery records inside the shared list screen. The base list calls
 * loadListData with a page number, the response is parsed into LotteryRecord items, and they go
 * back through the callback together with the current and maximum page. collectViewHolderMappings
 * tells the list which view holder and layout draw each item type.
 */
package com.solvero.clcwapp.person_info.lottery;

import android.os.Bundle;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.viewholder.GroupSplitViewHolder;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.person_info.adapter.LotteryRecord;
import com.solvero.clcwapp.person_info.adapter.LotteryViewHolder;

import java.util.Set;

/**
 * 活动历史
 */


@JsPage(viewTitle = "活动历史", requireLogin = true)
public class LotteryHistoryListActivity extends BaseListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("活动历史");
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        // One request per page: the page number given by the list is passed to the request and, if
        // the request fails, reported back unchanged to onLoadFailed.
        HttpClient.post(ApiRequests.getLotteryHistory(page), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList dataList = result.parseDataList(LotteryRecord.class);
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                // Runs the shared HttpErrorListener handling for this activity first, then tells
                // the list that this page failed to load.
                super.onFailure(errorType, result);
                callback.onLoadFailed(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappingItems) {
        mappingItems.add(new ViewHolderMapItem(LotteryRecord.class, LotteryViewHolder.class, R.layout.page_detail_lottery_history_item_layout));

        // Both separator models are drawn by GroupSplitViewHolder and pass 0 as their layout id,
        // unlike the record row, which has its own layout.
        mappingItems.add(new ViewHolderMapItem(InnerCutLineModel.class, GroupSplitViewHolder.class, 0));
        mappingItems.add(new ViewHolderMapItem(CutLineModel.class, GroupSplitViewHolder.class, 0));
        // The filled set is handed to the base implementation, and whatever that returns becomes
        // the final mapping set.
        return super.collectViewHolderMappings(mappingItems);
    }
}
