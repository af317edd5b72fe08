/*
 * Shows a paged bid ranking for one car. The car id comes from the router input and is sent with
 * the page number in each request. Results are parsed as RankItem rows and reported to the base
 * list through the callback. The list starts with a spacer row from getCachedList, RankViewHolder
 * draws the RankItem rows, and an empty result shows a text-only no-data item.
 */
package com.solvero.clcwapp.business_unit.sell_car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.base.PicTextNoDataViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.EmptyModel;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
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
import com.solvero.clcwapp.business_unit.viewholder.RankViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Bid ranking for the car id in "extra_car_id". Each load of page 1 replaces the whole list.
 */
@JsPage(
        viewTitle = "竞价排名",
        requireLogin = true,
        paramNames = {
                PriceRankActivity.EXTRA_CAR_ID,
        }
)
public class PriceRankActivity extends BaseListActivity {
    //车辆Id
    public static final String EXTRA_CAR_ID = "extra_car_id";

    // Car id sent with every ranking request, read once in onCreate.
    private String itemId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The id is read before super.onCreate so it is already set for anything the base class
        // starts there.
        itemId = JsPageRouter.parseInput(getIntent()).getString(EXTRA_CAR_ID);
        super.onCreate(savedInstanceState);
        setActivityTitle("竞价排名");
    }

    @Override
    protected boolean isResumeRefresh() {
        // The ranking is fetched again on every resume.
        return true;
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        // Each call posts the same car id with the page that was asked for.
        HttpClient.post(ApiRequests.getBidPriceRank(itemId, page), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList<RankViewHolder.RankItem> dataList = result.parseDataList(RankViewHolder.RankItem.class);
                // The max page lets the base list know whether more pages can be requested.
                callback.onPageLoaded(page, dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType error, HttpResult result) {
                // The parent listener handles the error first, and then the callback is told that
                // this page failed.
                super.onFailure(error, result);
                callback.onLoadFailed(page);
            }
        });
    }

    /**
     * A white spacer starts page 1, so the first rank sits at position 1, the one RankViewHolder
     * colours orange.
     */
    @Override
    public List<Object> getCachedList() {
        List<Object> items = new ArrayList<>();
        // The spacer gets white, 15dp converted to pixels, and MATCH_PARENT.
        items.add(new EmptyModel(ResourceUtils.getColor(R.color.white), DimenUtils.dp2px(15.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        return items;
    }

    @Override
    public Object getNoDataItem(boolean isHeightFilled) {
        // Text shown when the server returns no ranks.
        return new PicTextNoDataViewHolder.PicTextNoDataModel(isHeightFilled, 0, "暂无竞拍数据");
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> items) {
        // Without this mapping the list has no view holder or layout for RankItem rows.
        items.add(new ViewHolderMapItem(RankViewHolder.RankItem.class, RankViewHolder.class, R.layout.page_detail_price_rank_item));
        return items;
    }

}
