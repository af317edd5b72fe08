/*
 * Shows the user's own lottery entries as a paged list with an empty-state placeholder and a
 * title-bar link to the history page. The base list drives loading through loadListData, which
 * posts one request per page and returns the parsed RecordItem rows, the current page and the
 * maximum page through the callback. Rows are drawn by LuckResultHolder. When there is nothing to
 * show, getNoDataItem supplies a picture-and-text model instead.
 */
package com.solvero.clcwapp.person_info.lottery;

import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.base.PicTextNoDataViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.person_info.adapter.RecordItem;
import com.solvero.clcwapp.person_info.adapter.LuckResultHolder;

import java.util.Set;

/**
 * 我的抽奖
 */

@JsPage(viewTitle = "我的抽奖", requireLogin = true)
public class LotteryListActivity extends BaseListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the base list is created with pull-to-refresh already
        // turned off.
        getPageRefreshManager().setRefreshEnabled(false);
        super.onCreate(savedInstanceState);
        setActivityTitle("我的抽奖");
        // The right-hand title button becomes a visible "历史" link. It exists only on this screen,
        // not in the base layout setup.
        getTitleRightTextButton().setText("历史");
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates by JS route path, not by activity class, and passes no parameters.
                JsPageRouter.openJsPath(thisActivity(), "PersonalInfo/Draw/TrophyLog.js", null);
            }
        });
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getMyLotteryList(page), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList dataList = result.parseDataList(RecordItem.class);
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                // The error listener handles the error first; then the list learns that this page
                // number failed.
                callback.onLoadFailed(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappingItems) {
        mappingItems.add(new ViewHolderMapItem(RecordItem.class, LuckResultHolder.class, R.layout.page_detail_lottery_item_layout));
        return super.collectViewHolderMappings(mappingItems);
    }


    @Override
    public Object getNoDataItem(boolean isError) {
        // isError is passed straight through, so one model covers both the failed-load case and
        // the empty-list case, with the lottery icon and the "no draws yet" text.
        return new PicTextNoDataViewHolder.PicTextNoDataModel(isError, R.mipmap.icon_lottery, "您还没有抽奖呢");
    }

}
