/*
 * Builds the member-center home page as a list. loadData posts the user-index request and turns
 * user_info and the exchange array into model items, filterItems maps each model class to a holder
 * and layout, and onBindViewHolder wires the hot-exchange title link. Tapping that link fetches a
 * string and opens ExchangeCenterActivity with it, with the loading dialog up during the request.
 */
package com.solvero.clcwapp.vip_center;

import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.ui.base.DetailPageActivity;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.user.LevelInfoViewHolder;
import com.solvero.clcwapp.main_menu.user.LinkHolder;
import com.solvero.clcwapp.main_menu.user.UserInfo;
import com.solvero.clcwapp.vip_center.home.PairCardHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@JsPage(viewTitle = "会员中心", requireLogin = true)
public class VIPCenterActivity extends DetailPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("会员中心");
    }

    @Override
    protected boolean pullRefreshAble() {
        return false;
    }

    @Override
    protected boolean isResumeRefresh() {
        return true;
    }

    @Override
    public void loadData(final OnLoadDataCallback callback) {
        HttpClient.post(ApiRequests.getUserIndex(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                // Item order matches the display: the UserInfo header, a cut line, a group split
                // and a cut line as a separator, the 热门兑换 title with its 更多 link, a cut line, then
                // the product rows.
                JSONObject json = result.getJsonObject();
                ArrayList<Object> items = new ArrayList<>();
                //会员信息
                items.add(UserInfo.fromJson(json.optJSONObject("user_info")));
                //GroupSplit
                items.add(new CutLineModel());
                items.add(new GroupSplitModel());
                items.add(new CutLineModel());

                items.add(new LinkHolder.LinkItem("热门兑换", "更多"));
                items.add(new CutLineModel());
                // Pairs products per row. With three products the loop visits i = 0 and 2,
                // producing (0,1) and (2,null); a single product gives one row with second null,
                // and none gives no rows.
                List<PairCardHolder.Product> products = PairCardHolder.Product.parseList(json.optJSONArray("exchange"));
                // two products per row
                for (int i = 0 ;i < products.size() ; i+=2) {
                    PairCardHolder.Product first = products.get(i);
                    PairCardHolder.Product second = null;
                    if (i+1 < products.size())
                        second = products.get(i+1);
                    items.add(new PairCardHolder.ProductPair(first, second));
                }
                callback.onData(items);
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                // super.onFailure handles the error first, then callback.onFailed reports that no
                // items came, since onData is only called on success.
                super.onFailure(type, result);
                callback.onFailed();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        // Only LinkHolder gets a handler here. Every other holder, including the
        // LevelInfoViewHolder for UserInfo, goes to super.onBindViewHolder.
        if (holder instanceof LinkHolder) {
            LinkHolder linkHolder = (LinkHolder) holder;
            linkHolder.getLinkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                openExchangeCenter();
                }
            });
        } else {
            super.onBindViewHolder(holder, position, item);
        }
    }

    private void openExchangeCenter() {
        // The loading dialog is dismissed on both outcomes. The raw response string is the single
        // argument passed to ExchangeCenterActivity.
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.getExchange(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                JsPageRouter.startJsActivity(thisActivity(), ExchangeCenterActivity.class, new Object[]{result.getString()});
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                getLoadingDialogManager().dismiss();
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> items) {
        // Maps each model class from loadData to its holder and layout. The separator models are
        // not added here, and the set then goes to super.filterItems.
        items.add(new ViewHolderMapItem(UserInfo.class, LevelInfoViewHolder.class, R.layout.page_detail_vip_center_header_layout));
        items.add(new ViewHolderMapItem(LinkHolder.LinkItem.class, LinkHolder.class, R.layout.page_detail_module_title_layout));
        items.add(new ViewHolderMapItem(PairCardHolder.ProductPair.class, PairCardHolder.class, R.layout.page_detail_score_exchange_layout));
        return super.filterItems(items);
    }
}
