/*
 * Shows a car's fee breakdown as a single-page list. The car ID comes from the router input, and
 * loadListData posts one request, turns its items array into name/value rows separated by divider
 * models, then appends a final total-price row. The view-holder mapping ties those rows to
 * NameValueViewHolder2. Refresh and the loading placeholder are turned off, so the whole list
 * arrives in one callback.
 */
package com.solvero.clcwapp.business_unit.sell_car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.EmptyModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.business_unit.viewholder.NameValueViewHolder2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 费用明细
 *
 */
@JsPage(
        viewTitle = "费用明细",
        requireLogin = true,
        paramNames = {
                CastDetailActivity.EXTRA_CAR_ID,
        }
)
public class CastDetailActivity extends BaseListActivity {

    //车辆Id
    public static final String EXTRA_CAR_ID = "extra_car_id";

    // Read once in onCreate and used for every fee request.
    private String carId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These steps come before super.onCreate, so carId and the list settings are already in
        // place for any setup that call does.
        carId = JsPageRouter.parseInput(getIntent()).getString(EXTRA_CAR_ID);

        // Refresh is switched off, since the fee list is fetched as a single page and is not
        // reloaded by pulling.
        getPageRefreshManager().setRefreshEnabled(false);
        // The rows below carry their own dividers, so the manager adds none.
        getPageRefreshManager().setShowCutLine(false);

        super.onCreate(savedInstanceState);

        setActivityTitle("费用明细");
    }


    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {

        // The page argument is ignored: every call requests the same fee detail for carId.
        HttpClient.post(ApiRequests.getSaleCarFeeDetail(carId), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                List<Object> items = new ArrayList<Object>();

                // A white 15dp spacer sits at the top of the list, ahead of the fee rows.
                items.add(new EmptyModel(ResourceUtils.getColor(R.color.white), DimenUtils.dp2px(15.0F), ViewGroup.LayoutParams.MATCH_PARENT));

                JSONObject jo = httpResult.getJsonObject();
                JSONArray ja = jo.optJSONArray("items");
                if (ja != null) {
                    // Each object in items becomes a gray-valued name/value row followed by a
                    // divider. With two entries the list is spacer, row, divider, row, divider,
                    // then the total.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject obj = ja.optJSONObject(i);
                        if (obj != null) {
                            NameValueViewHolder2.NameValueItem nameValueItem = new NameValueViewHolder2.NameValueItem(obj.optString("key"), obj.optString("value"), ResourceUtils.getColor(R.color.gray));
                            items.add(nameValueItem);
                            //内部线
                            items.add(new InnerCutLineModel());
                        }
                    }
                }
                // The total row is added even when items is missing, so the list always ends with
                // the price shown in orange.
                NameValueViewHolder2.NameValueItem nameValueItem = new NameValueViewHolder2.NameValueItem("车辆总款", jo.optString("price"), ResourceUtils.getColor(R.color.orange));
                items.add(nameValueItem);


                // Reports page 1 of 1 total, since the whole breakdown arrives in one response.
                callback.onPageLoaded(1, 1, items);
            }
        });


    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> items) {
        // Binds NameValueItem rows to NameValueViewHolder2 using the cost-detail layout.
        items.add(new ViewHolderMapItem(NameValueViewHolder2.NameValueItem.class, NameValueViewHolder2.class, R.layout.page_detail_cost_detail));

        return items;
    }

    @Override
    public Object getLoadingItem() {
        // No loading placeholder item is supplied for this list.
        return null;
    }
}
