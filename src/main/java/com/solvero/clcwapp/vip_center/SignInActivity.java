/*
 * Builds the member sign-in screen as a list page. loadData posts the sign request and turns the
 * JSON into model items, filterItems maps each model class to a holder and layout, and
 * onBindViewHolder attaches click handlers. Tapping sign-in posts the sign-in request, shows the
 * returned message in SignInSuccessDialog and then calls refresh. Tapping the hot-exchange title
 * fetches a string and opens ExchangeCenterActivity with it. Both taps show the loading dialog
 * before posting and dismiss it on success and on failure.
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
import com.solvero.clcwapp.main_menu.user.LinkHolder;
import com.solvero.clcwapp.vip_center.home.PairCardHolder;
import com.solvero.clcwapp.vip_center.home.SignInHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@JsPage(viewTitle = "会员签到", requireLogin = true)
public class SignInActivity extends DetailPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("会员签到");
    }

    @Override
    public void loadData(final OnLoadDataCallback callback) {
        HttpClient.post(ApiRequests.getSign(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                // The list order is the display order: sign info first, then a cut line, a group
                // split and a cut line as a separator, then the 热门兑换 title with its 更多 link, a cut
                // line and finally the product rows.
                JSONObject json = result.getJsonObject();
                ArrayList<Object> items = new ArrayList<>();
                //会员信息
                items.add(SignInHolder.SignInInfo.parse(json.optJSONObject("sign")));
                //GroupSplit
                items.add(new CutLineModel());
                items.add(new GroupSplitModel());
                items.add(new CutLineModel());

                items.add(new LinkHolder.LinkItem("热门兑换", "更多"));
                items.add(new CutLineModel());
                // Products are packed two per row. With five products the loop runs for i = 0, 2
                // and 4 and yields pairs (0,1), (2,3) and (4,null), so an odd count leaves second
                // null, and an empty list adds no rows.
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
                // onData is only called on the success path. Here super.onFailure handles the
                // error first, then callback.onFailed tells the page loader that no data came
                // back.
                super.onFailure(type, result);
                callback.onFailed();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        // SignInHolder and LinkHolder get their click handlers here and never reach
        // super.onBindViewHolder. Every other holder, such as the product pairs, goes to the base
        // binding.
        if (holder instanceof SignInHolder) {
            SignInHolder signInHolder = (SignInHolder) holder;
            signInHolder.setSignClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn();
                }
            });
        } else if (holder instanceof LinkHolder) {
            LinkHolder linkHolder = (LinkHolder) holder;
            linkHolder.getLinkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                openExchangeCenter();
                }
            });
        }else {
            super.onBindViewHolder(holder, position, item);
        }
    }

    private void openExchangeCenter() {
        // The loading dialog is shown before the post and dismissed in both onSuccess and
        // onFailure, so a finished request never leaves it up. The whole response string becomes
        // the single argument for ExchangeCenterActivity, whose annotation names one parameter,
        // WebUrl.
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

    private void signIn() {
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.signIn(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                // The server's message is shown first, then refresh is called to rebuild the page
                // after signing in.
                showSignInDialog(result.getMessage());
                refresh();
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                getLoadingDialogManager().dismiss();
            }
        });
    }

    private void showSignInDialog(String msg) {
        SignInSuccessDialog dialog = new SignInSuccessDialog(this, msg);
        dialog.show();
    }

    @Override
    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> items) {
        // Registers which holder and layout render each model class that loadData adds.
        // CutLineModel and GroupSplitModel are not added here, and the set is passed on to
        // super.filterItems.
        items.add(new ViewHolderMapItem(SignInHolder.SignInInfo.class, SignInHolder.class, R.layout.page_detail_sign_in_layout));
        items.add(new ViewHolderMapItem(LinkHolder.LinkItem.class, LinkHolder.class, R.layout.page_detail_module_title_layout));
        items.add(new ViewHolderMapItem(PairCardHolder.ProductPair.class, PairCardHolder.class, R.layout.page_detail_score_exchange_layout));
        return super.filterItems(items);
    }
}
