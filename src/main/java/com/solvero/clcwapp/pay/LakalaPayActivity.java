/*
 * Shows a web page in a WebViewActivity with login required, no pull-to-refresh, no cache and back
 * navigation through page history, and hands a payment result string back to the page that opened
 * it through JsPageRouter. PayMethodActivity picks that result up in its onResume and treats "0"
 * as success.
 */
package com.solvero.clcwapp.pay;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

@JsPage(
    viewTitle = "拉卡拉支付",
    requireLogin = true,
    paramNames = {"WebUrl"}
)
public class LakalaPayActivity extends WebViewActivity {
    /**
     * 从上一个页面传参
     */
    private PageParams params3; // key=WebUrl

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadUrl passes these params to setResult, so they are only in place once onCreate has
        // run.
        params3 = JsPageRouter.parseInput(getIntent());
    }

    @Override
    protected String goBackInHistory() {
        return "拉卡拉支付";
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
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
        return false;
    }


    /**
     * 将支付结果返回给上一个页面
     */
    public void loadUrl(String res) {
        JsPageRouter.setResult(params3, RESULT_OK, res);
    }

    @Override
    protected String signUrl(String url) {
        // Each URL the web view loads is rebuilt as a device request via ApiRequests and its
        // string form is used.
        return ApiRequests.getDeviceRequest(url).toString();
    }

}
