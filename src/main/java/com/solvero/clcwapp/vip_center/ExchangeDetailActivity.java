/*
 * A web page screen that the JsPage annotation registers with the title 商品详情 and one parameter
 * named WebUrl. It only overrides switches of WebViewActivity: cache and history back on,
 * pull-to-refresh and isNeedLogin off.
 */
package com.solvero.clcwapp.vip_center;

import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

@JsPage(viewTitle = "商品详情", requireLogin = true, paramNames = "WebUrl")
public class ExchangeDetailActivity extends WebViewActivity {

    @Override
    protected boolean isUseCache() {
        return true;
    }

    /**
     * Returns the same text as the annotation's viewTitle.
     */
    @Override
    protected String goBackInHistory() {
        return "商品详情";
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    protected boolean isPullRefresh() {
        return false;
    }

    @Override
    protected boolean isBackHistory() {
        return true;
    }
}
