/*
 * Lists the lottery numbers the user has registered, on a login-only screen.
 * collectViewHolderMappings ties each item class to its holder and layout. loadListData posts one
 * unpaged request and builds the rows: history items followed by an add row, or an empty list when
 * nothing comes back. getNoDataItem supplies a search-button placeholder for that empty case.
 * lotCount carries the size of the last non-empty load from loadListData to bindItem.
 */
package com.solvero.clcwapp.tool_box.lot_search;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.viewholder.GroupSplitViewHolder;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.tool_box.adapter.LotAddHolder;
import com.solvero.clcwapp.tool_box.adapter.LotHistoryHolder;
import com.solvero.clcwapp.tool_box.adapter.LotSearchButtonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 摇号查询
 */
@JsPage(viewTitle = "摇号查询", requireLogin = true)
public class LotHistoryActivity extends BaseListActivity
{

    /**
     * Size of the last non-empty response. An empty response leaves the previous value in place.
     */
    private int lotCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setActivityTitle("摇号查询");
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> providedItems)
    {
        providedItems.add(new ViewHolderMapItem(LotHistoryHolder.LotHistoryItem.class, LotHistoryHolder.class, R.layout.page_detail_lat_item));
        providedItems.add(new ViewHolderMapItem(LotAddHolder.SpacerItem.class, LotAddHolder.class, R.layout.page_detail_add_lot));
        // The cut-line mapping has layout id 0, unlike the other three mappings.
        providedItems.add(new ViewHolderMapItem(InnerCutLineModel.class, GroupSplitViewHolder.class, 0));
        providedItems.add(new ViewHolderMapItem(LotSearchButtonHolder.PlaceholderItem.class, LotSearchButtonHolder.class, R.layout.page_detail_lot_no_data));
        return providedItems;
    }

    /**
     * Returning true requests a refresh on resume, so numbers added elsewhere appear when this
     * screen comes back.
     */
    @Override
    protected boolean isResumeRefresh()
    {
        return true;
    }

    @Override
    public Object getNoDataItem(boolean isNeedLogin)
    {
        return new LotSearchButtonHolder.PlaceholderItem();
    }

    @Override
    public Object getLoadingItem()
    {
        // No loading placeholder row.
        return null;
    }

    /**
     * The page argument is only echoed back on failure; the request itself has no paging.
     */
    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback)
    {
        // 请求加载列表数据
        HttpClient.post(ApiRequests.getLotNumbers(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result)
            {
                List<Object> itemList = new ArrayList<>();
                List<LotHistoryHolder.LotHistoryItem> subList =
                        result.parseList(LotHistoryHolder.LotHistoryItem.class);
                // 添加多个摇号信息
                if(subList != null && subList.size() > 0) {
                    lotCount = subList.size();
                    itemList.addAll(subList);
                    // The add row is appended only after at least one history item, so it always
                    // sits last.
                    itemList.add(new LotAddHolder.SpacerItem());
                }
                // The whole list is reported as a single page, with both page arguments fixed at
                // 1.
                callback.onPageLoaded(1, 1, itemList);
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result)
            {
                // The listener's default failure handling runs before the list callback is told
                // the page failed.
                super.onFailure(type, result);
                // 加载数据出错，通知回调
                callback.onPageChanged(page);
            }
        });
    }

    /**
     * Only the add row needs extra data here: the count of history items from the last load.
     */
    @Override
    public void bindItem(ViewHolder viewHolder, int position, Object item)
    {
        if(viewHolder instanceof LotAddHolder) {
            ((LotAddHolder)viewHolder).setLotCount(lotCount);
        }
    }
}
