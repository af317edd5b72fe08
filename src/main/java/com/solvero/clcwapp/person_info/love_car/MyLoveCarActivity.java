/*
 * Lists the user's cars, followed by an "add car" entry, on a single page that reloads whenever
 * the screen resumes. loadListData fetches the whole car list in one request. When at least one
 * car exists, it appends a LoveCarAddHolder.EmptyItem after the cars and records how many cars
 * there are. bindItem passes that count to the add-entry holder. When the list is empty,
 * getNoDataItem supplies a FooterSpacer, which collectViewHolderMappings maps to the no-car
 * layout.
 */
package com.solvero.clcwapp.person_info.love_car;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.person_info.adapter.LoveCarAddFooterHolder;
import com.solvero.clcwapp.person_info.adapter.LoveCarAddHolder;
import com.solvero.clcwapp.person_info.adapter.LoveCarHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 我的爱车
 */

@JsPage(viewTitle = "我的爱车", requireLogin = true)
public class MyLoveCarActivity extends BaseListActivity {
    /**
     * Number of cars from the last non-empty load. bindItem hands it to LoveCarAddHolder.
     */
    private int carCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the list is built with pull-to-refresh already off.
        getPageRefreshManager().setRefreshEnabled(false);
        super.onCreate(savedInstanceState);
        setActivityTitle("我的爱车");
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappingItems) {
        // Unlike the lottery lists, this returns the set directly without calling the base
        // implementation, so these three mappings are the only ones registered here.
        mappingItems.add(new ViewHolderMapItem(LoveCarHolder.LoveCarInfo.class, LoveCarHolder.class, R.layout.page_detail_love_car));
        mappingItems.add(new ViewHolderMapItem(LoveCarAddHolder.EmptyItem.class, LoveCarAddHolder.class, R.layout.page_detail_add_love_car));
        mappingItems.add(new ViewHolderMapItem(LoveCarAddFooterHolder.FooterSpacer.class, LoveCarAddFooterHolder.class, R.layout.page_detail_no_love_car));
        return mappingItems;
    }

    @Override
    public Object getNoDataItem(boolean isError) {
        return new LoveCarAddFooterHolder.FooterSpacer();
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getUserCarList(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                List<Object> items = new ArrayList<>();
                // The page argument is not sent. The server returns every car in one response.
                List<LoveCarHolder.LoveCarInfo> carInfos = result.parseList(LoveCarHolder.LoveCarInfo.class);
                // The add entry is appended only after at least one car. A null or empty result
                // leaves items empty; for example, three cars give four items, and zero cars give
                // none.
                if (carInfos != null && carInfos.size() > 0) {
                    carCount = carInfos.size();
                    items.addAll(carInfos);
                    items.add(new LoveCarAddHolder.EmptyItem());
                }
                // Always reported as page 1 of 1, so the list never asks for a further page.
                callback.onPageLoaded(1, 1, items);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                callback.onLoadFailed(page);
            }
        });
    }

    @Override
    protected boolean isResumeRefresh() {
        // Returning true asks the base list to reload on resume, so cars added, edited or deleted
        // on the other screens appear when the user comes back.
        return true;
    }

    @Override
    public Object getLoadingItem() {
        // No loading placeholder item is supplied for this list.
        return null;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Object itemData) {
        // Only the add-entry holder needs extra binding. It receives the car count from the latest
        // load.
        if (holder instanceof LoveCarAddHolder) {
            ((LoveCarAddHolder) holder).setCount(carCount);
        }
    }
}
