/*
 * Web page for the about screen that loads the URL from ApiRequests.getAboutUs(). Its returned
 * flags turn off the login requirement and pull refresh, and turn on back navigation through
 * history and caching.
 */
package com.solvero.clcwapp.app_setting;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

@JsPage(viewTitle = "关于我们")
public class AboutUsActivity extends WebViewActivity {
    /**
     * Returns the same text as the page title.
     */
    @Override
    protected String goBackInHistory() {
        return "关于我们";
    }

    @Override
    protected String getWebUrl() {
        return ApiRequests.getAboutUs().toString();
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

    @Override
    protected boolean isUseCache() {
        return true;
    }
}
