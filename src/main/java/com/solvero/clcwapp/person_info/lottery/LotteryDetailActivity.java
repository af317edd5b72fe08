package com.solvero.clcwapp.person_info.lottery;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

/**
 * 抽奖详情
 */

@JsPage(viewTitle = "抽奖详情", paramNames = {"WebUrl"}, requireLogin = true)
public class LotteryDetailActivity extends WebViewActivity {
    private PageParams args;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate so that getWebUrl() already returns the WebUrl page parameter
        // if the base class asks for it while it is being created.
        args = JsPageRouter.parseInput(getIntent());
        webUrl = args.getString("WebUrl");
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String goBackInHistory() {
        return "抽奖详情";
    }

    // Loads the page URL passed in as WebUrl.
    @Override
    protected String getWebUrl() {
        return webUrl;
    }

    protected boolean showTitleBar() {
        return true;
    }

    protected boolean showShareButton() {
        return false;
    }

    protected boolean showProgressBar() {
        return true;
    }

    @Override
    protected boolean isPullRefresh() {
        return false;
    }
}
