/*
 * Shows the signed-in user's swap requests as a paged list, one row per SwapCarRecord, loaded page
 * by page with getChangeCarList. An empty result shows an AddItem row instead. The "添加" title
 * button is hidden on every resume and shown again only when page 1 comes back with records.
 */
package com.solvero.clcwapp.business_unit.swap_car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.viewholder.GroupSplitViewHolder;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.business_unit.viewholder.AddViewHolder;
import com.solvero.clcwapp.business_unit.viewholder.SwapCarViewHolder;

import java.util.Set;

@JsPage(viewTitle = "换车", requireLogin = true)
public class SwapCarListActivity extends BaseListActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("换车");
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getChangeCarList(page), new HttpErrorListener(SwapCarListActivity.this) {
            @Override
            public void onSuccess(HttpResult result) {
                DataList dataList = result.parseDataList(SwapCarRecord.class);

                // The page is passed to the list before the title button is updated.
                callback.onPageLoaded(page, dataList.getMaxPage(), dataList.getList());

                // Only a non-empty first page shows the add button; an empty list relies on the
                // AddItem row from getNoDataItem.
                if (page == 1 && dataList.getList().size() > 0) {
                    getTitleRightTextButton().setVisibility(View.VISIBLE);
                    getTitleRightTextButton().setText("添加");
                    getTitleRightTextButton().setOnClickListener(ItemClickListeners.swapCarListener);
                }
            }

            @Override
            public void onFailure(ErrorType error, HttpResult result) {
                super.onFailure(error, result);
                callback.onLoadFailed(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        mappings.add(new ViewHolderMapItem(SwapCarRecord.class, SwapCarViewHolder.class, R.layout.page_detail_swap_car_item));
        mappings.add(new ViewHolderMapItem(AddViewHolder.AddItem.class, AddViewHolder.class, R.layout.page_detail_no_swap_car));
        // This mapping is given layout 0, unlike the two item mappings above.
        mappings.add(new ViewHolderMapItem(InnerCutLineModel.class, GroupSplitViewHolder.class, 0));
        return mappings;
    }

    @Override
    public Object getNoDataItem(boolean canRetry) {
        // Returns the add item whatever canRetry is.
        return new AddViewHolder.AddItem();
    }

    @Override
    protected boolean isResumeRefresh() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hidden after the base onResume; only the page-1 success path in loadListData shows it
        // again.
        getTitleRightTextButton().setVisibility(View.GONE);
    }
}
