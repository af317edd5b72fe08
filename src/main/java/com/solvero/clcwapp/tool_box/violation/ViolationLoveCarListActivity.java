/*
 * Lists the user's saved cars as one unpaginated list, followed by a single row for checking
 * another vehicle. loadListData builds the item list from one request. collectViewHolderMappings
 * picks each row's holder from the item's class.
 */
package com.solvero.clcwapp.tool_box.violation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.person_info.adapter.LoveCarHolder;
import com.solvero.clcwapp.tool_box.violation.holder.AddVehicleHolder;
import com.solvero.clcwapp.tool_box.violation.holder.ViolationPlateHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 违章查询的爱车列表：点爱车查看它的违章，末尾一行查询其它车辆
 */
@JsPage(viewTitle = "违章查询", requireLogin = true)
public class ViolationLoveCarListActivity extends BaseListActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("违章查询");
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappingItems) {
        // Both item types share the same row layout; only the holder class differs, and it is
        // chosen by the item's class.
        mappingItems.add(new ViewHolderMapItem(LoveCarHolder.LoveCarInfo.class, ViolationPlateHolder.class, R.layout.page_detail_love_car));
        mappingItems.add(new ViewHolderMapItem(AddVehicleHolder.PlaceholderHolder.class, AddVehicleHolder.class, R.layout.page_detail_love_car));
        return mappingItems;
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getUserCarList(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                List<Object> items = new ArrayList<>();
                List<LoveCarHolder.LoveCarInfo> cars = result.parseList(LoveCarHolder.LoveCarInfo.class);
                // A null parsed list is treated as no cars, so the placeholder row still appears
                // on its own.
                if (cars != null) {
                    items.addAll(cars);
                }
                // Appended after the cars, so the placeholder is always the last row.
                items.add(new AddVehicleHolder.PlaceholderHolder());
                // The whole list is reported as page 1 of 1, whatever page was requested.
                callback.onPageLoaded(1, 1, items);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                // The error is first handled by HttpErrorListener, then the requested page number
                // is passed back through onPageChanged.
                callback.onPageChanged(page);
            }
        });
    }

    @Override
    public Object getLoadingItem() {
        // Null means no loading row item is supplied.
        return null;
    }
}
