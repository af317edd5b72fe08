/*
 * Hosts a web page and answers the messages it sends. The constructor registers the shared handler
 * list from MessageDoerRegistry, and onCreate reads the launch parameters through JsPageRouter and
 * sets up the title, load options and web view before the first load. Page-initiated posts go
 * through postUrl, which keeps the URL and callback pending until a signed request succeeds. If no
 * login exists, it starts LoginActivity and retries on the resume after a successful login.
 */
package com.solvero.clcwapp.app_common.webview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.webview.BaseWebViewActivity;
import com.solvero.appbase.ui.webview.NWebView;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

@JsPage(paramNames = {
        WebViewActivity.EXTRA_VIEW_TITLE,
        WebViewActivity.EXTRA_WEB_URL,
        WebViewActivity.EXTRA_NEED_LOGIN,
        "extra_pull_refresh",
        "extra_back_history",
        "extra_use_cache"
})
public class WebViewActivity extends BaseWebViewActivity {

    public static final String EXTRA_VIEW_TITLE = "ViewTitle";
    public static final String EXTRA_WEB_URL = "WebUrl";
    public static final String EXTRA_NEED_LOGIN = "needLogin";

    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_TYPE = "TYPE";

    protected PageParams params;

    private String pendingUrl;
    private String pendingCallback;
    private boolean pendingLogin;

    public WebViewActivity() {
        // handlers for the messages sent by the web page
        registerDoers(MessageDoerRegistry.messageDoers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // params must be set first, because every getter below reads from it.
        params = JsPageRouter.parseInput(getIntent());

        String title = goBackInHistory();
        setActivityTitle(title);

        String url = getWebUrl();

        boolean needLogin = isNeedLogin();
        boolean pullRefresh = isPullRefresh();
        boolean backHistory = isBackHistory();
        // Caching stays on unless extra_use_cache is false; like pull refresh and back history, it
        // defaults to true when absent.
        if (!isUseCache()) {
            useNoCache();
        }

        setLoadOptions(title, url, needLogin, pullRefresh, backHistory);

        setTitleView((TextView) findViewById(R.id.tv_title));
        bindBackClick(findViewById(R.id.iv_back));

        initWebView((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout),
                (NWebView) findViewById(R.id.web_view));

        // Called last, so the load options and views set above are already in place for the first
        // load.
        reload();
    }

    @Override
    protected String signUrl(String url) {
        // Without a login only the base parameters are added; with one, the URL gets signed
        // parameters.
        if (UserAccount.loadLoginModel() == null) {
            return ApiRequests.baseParams(url).toString();
        } else {
            return ApiRequests.signedParams(url).toString();
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_webview;
    }

    // Returns the ViewTitle parameter, which onCreate uses as the activity title.
    protected String goBackInHistory() {
        return params.getString(EXTRA_VIEW_TITLE);
    }

    protected String getWebUrl() {
        return params.getString(EXTRA_WEB_URL);
    }

    protected boolean isNeedLogin() {
        return params.getBooleanOr(EXTRA_NEED_LOGIN, false);
    }

    protected boolean isPullRefresh() {
        return params.getBooleanOr("extra_pull_refresh", true);
    }

    protected boolean isBackHistory() {
        return params.getBooleanOr("extra_back_history", true);
    }

    protected boolean isUseCache() {
        return params.getBooleanOr("extra_use_cache", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The login result is taken on every resume, but only a post that was waiting for login is
        // retried. The flag is cleared before retrying, so one login triggers one retry.
        ResultItem resultItem = JsPageRouter.takeResult(LoginActivity.class);
        if (pendingLogin && resultItem != null && resultItem.isOk()) {
            pendingLogin = false;

            loadWithLogin();
        }
    }

    // Called from PostUrlHandler. A new call replaces any URL and callback that are still pending.
    public void postUrl(String newUrl, String newCallback) {
        pendingUrl = newUrl;
        pendingCallback = newCallback;

        loadWithLogin();
    }

    // Example: with no login, the first call sets pendingLogin and opens LoginActivity. After an
    // OK login, onResume calls this again, the stored URL is posted with signed parameters, and
    // the raw JSON is handed to the stored JavaScript callback.
    private void loadWithLogin() {
        if (UserAccount.loadLoginModel() != null) {
            getLoadingDialogManager().show();
            HttpClient.post(ApiRequests.signedParams(pendingUrl),
                    new HttpErrorListener(thisActivity()) {

                        @Override
                        public void onSuccess(HttpResult result) {
                            getLoadingDialogManager().dismiss();
                            callJavascript(
                                    pendingCallback,
                                    result.getRawJson());
                            // The pending values are cleared only after the callback runs, since
                            // the callback name is read just above.
                            pendingUrl = null;
                            pendingCallback = null;
                        }
                    });
        } else {
            pendingLogin = true;
            JsPageRouter.startJsActivity(thisActivity(), LoginActivity.class);
        }
    }
}
