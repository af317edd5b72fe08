/*
 * Paged list of experts. BaseListActivity asks loadListData for a page number; the request is
 * posted and, on success, parsed into Expert items. The current page, max page and items are then
 * handed back through the callback. collectViewHolderMappings tells the base list to render each
 * Expert with ExpertListViewHolder in its item layout. Pull-to-refresh is turned off right after
 * creation, so pages load only through the base list's own paging.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.bbs.items.Expert;
import com.solvero.clcwapp.bbs.items.ExpertListViewHolder;

import java.util.Set;

@JsPage(viewTitle = "牛人列表")
public class BullListActivity extends BaseListActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("牛人列表");
        getPageRefreshManager().setRefreshEnabled(false);
    }

    @Override
    public void loadListData(final int nextPage, final OnLoadListDataCallback loadListDataCallback) {
        // HttpErrorListener is built with this activity, and the two overrides below decide what
        // the list callback receives.
        HttpClient.post(ApiRequests.getExpertList(nextPage), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                DataList dataList = httpResult.parseDataList(Expert.class);
                // The server's current and max page numbers are passed through, so the base list
                // learns from them whether more pages remain.
                loadListDataCallback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(),
                                                  dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                // On failure no items are delivered; only the requested page number is reported
                // back through onPageChanged.
                loadListDataCallback.onPageChanged(nextPage);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> viewHolderMapItems) {
        // Adds to the set it receives and returns the same set, so mappings from the base class
        // are kept.
        viewHolderMapItems.add(new ViewHolderMapItem(Expert.class, ExpertListViewHolder.class,
                    R.layout.page_detail_bull_item_layout));
        return viewHolderMapItems;
    }
}
