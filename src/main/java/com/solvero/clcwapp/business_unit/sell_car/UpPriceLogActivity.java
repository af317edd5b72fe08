package com.solvero.clcwapp.business_unit.sell_car;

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
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.business_unit.viewholder.ContactViewHolder;

import java.util.Set;

/**
 * Paged price history for the car id passed in "extra_car_id". Pulling down reloads page 1 and
 * reaching the bottom asks for the next page.
 */
@JsPage(
        viewTitle = "加价记录",
        requireLogin = true,
        paramNames = {
                UpPriceLogActivity.EXTRA_CAR_ID,
        }
)
public class UpPriceLogActivity extends BaseListActivity {
    //车辆Id
    public static final String EXTRA_CAR_ID = "extra_car_id";

    private String itemId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        itemId = JsPageRouter.parseInput(getIntent()).getString(EXTRA_CAR_ID);
        super.onCreate(savedInstanceState);
        setActivityTitle("加价记录");
    }

    @Override
    protected boolean isResumeRefresh() {
        // Reloads from page 1 on every resume, so coming back to this screen rebuilds the list.
        return true;
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getBargainLog(itemId, page), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                // Only page 1 replaces the list; later pages are appended. Paging stops at the
                // server's maxpage.
                DataList<ContactViewHolder.ContactItem> dataList = result.parseDataList(ContactViewHolder.ContactItem.class);
                callback.onPageLoaded(page, dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType error, HttpResult result) {
                super.onFailure(error, result);
                callback.onLoadFailed(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> items) {
        items.add(new ViewHolderMapItem(ContactViewHolder.ContactItem.class, ContactViewHolder.class, R.layout.page_detail_up_price_log_item));
        return items;
    }
}
