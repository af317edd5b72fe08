package com.solvero.clcwapp.main_menu;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

/**
 * 注册协议
 */
@JsPage(viewTitle = "用户协议")
public class AboutClauseActivity extends WebViewActivity {
    @Override
    protected String goBackInHistory() {
        return "用户协议";
    }

    @Override
    protected String getWebUrl() {
        return ApiRequests.getClause().toString();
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
