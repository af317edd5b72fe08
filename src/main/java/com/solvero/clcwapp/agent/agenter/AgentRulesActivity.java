/*
 * Shows the web page at ApiUrls.agentRulesUrl with no login and no pull-to-refresh, and with
 * caching on. Back moves through web history, and goBackInHistory returns the page's title string.
 */
package com.solvero.clcwapp.agent.agenter;

import com.solvero.clcwapp.app_common.ApiUrls;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

/**
 * 经纪人规则
 */
@JsPage(viewTitle = "经纪人规则")
public class AgentRulesActivity extends WebViewActivity {
    @Override
    protected String goBackInHistory() {
        return "经纪人规则";
    }

    @Override
    protected String getWebUrl() {
        return ApiUrls.agentRulesUrl;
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
