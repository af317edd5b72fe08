package com.solvero.appbase.ui.webview;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvero.appbase.statistics.UMHybrid;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.http.HttpParamsUtil;
import com.solvero.appbase.util.system.Log;
import com.solvero.appbase.util.todo.TodoHelper;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 BaseWebViewActivity
 * @描述 WebView基类，主要处理url加参、注入js,另外还包含了一个messageDoer机制处理H5传送过来的消息
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    public static final String EXTRA_PULL_REFRESH = "extra_pull_refresh";
    public static final String EXTRA_BACK_HISTORY = "extra_back_history";
    public static final String EXTRA_USE_CACHE = "extra_use_cache";

    private String pageTitle;
    private String url;
    private boolean signParams;
    private boolean pullRefresh;
    private boolean backHistory;
    /**
     * Read only in initWebView, so useNoCache must be called before it to take effect.
     */
    private int cacheMode = WebSettings.LOAD_DEFAULT;

    private TextView titleView;
    private SwipeRefreshLayout swipeRefresh;
    private NWebView webView;

    /**
     * Holds classes, not instances; runMessageDoers builds a fresh doer for each message and tries
     * them in registration order, so earlier entries win.
     */
    private final List<Class<? extends MessageDoer>> messageDoers = new ArrayList<Class<? extends MessageDoer>>();

    /**
     * Call before initWebView, which reads pullRefresh to enable the refresh layout.
     */
    protected void setLoadOptions(String title, String url, boolean signParams, boolean pullRefresh, boolean backHistory) {
        this.pageTitle = title;
        this.url = url;
        this.signParams = signParams;
        this.pullRefresh = pullRefresh;
        this.backHistory = backHistory;
    }

    protected void useNoCache() {
        cacheMode = WebSettings.LOAD_NO_CACHE;
    }

    protected void setSignParams(boolean needSign) {
        this.signParams = needSign;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setTitleView(TextView titleView) {
        this.titleView = titleView;
        if (!TextUtils.isEmpty(pageTitle)) {
            this.titleView.setText(pageTitle);
        }
    }

    public void setPageTitle(String title) {
        this.pageTitle = title;
        if (titleView != null) {
            titleView.setText(this.pageTitle);
        }
    }

    public String getPageTitle() {
        return pageTitle;
    }

    protected void bindBackClick(View view) {
        view.setOnClickListener(backClickListener);
    }


    /**
     * Must run before reload or callJavascript, which use webView without a null check.
     */
    protected void initWebView(SwipeRefreshLayout swipeRefresh, NWebView webView) {
        this.swipeRefresh = swipeRefresh;
        this.swipeRefresh.setOnRefreshListener(refreshListener);
        // The spinner travels from 40dp above the top edge to -40 + 64 = 24dp below it.
        int from = DimenUtils.dp2px(-40.0F);
        int to = from + DimenUtils.dp2px(64.0F);
        this.swipeRefresh.setProgressViewOffset(false, from, to);
        this.swipeRefresh.setEnabled(pullRefresh);

        this.webView = webView;
        this.webView.setOnTouchListener(touchListener);
        this.webView.setProgressChangedListener(progressListener);
        final WebSettings webSettings = this.webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(cacheMode);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Log.logger.debug("webView打开" + url);
                Log.logger.debug((Object) ("shouldOverrideUrlLoading url:" + url));
                Uri uri = Uri.parse(url);
                if ("clcwapp".equals(uri.getScheme()) && "appapi.solvero.com.cn".equals(uri.getHost())
                        && "/openApp/link".equals(uri.getPath())) {
                    String jsonData = uri.getQueryParameter("jsonData");
                    try {
                        JSONObject object = new JSONObject(jsonData);
                        int type = object.optInt("type");
                        Object data = object.opt("data");
                        TodoHelper.getInstance().dispatch(thisActivity(), type, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If jsonData is not valid JSON, the link is loaded as an ordinary URL.
                        view.loadUrl(url);
                    }
                } else {
                    try {
                        // Only UMHybrid gets the decoded URL; the WebView still loads the
                        // original, and a failure here is printed without stopping the load.
                        String unescapedUrl = URLDecoder.decode(url, "UTF-8");
                        UMHybrid.getInstance(thisActivity()).execute(unescapedUrl, view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.loadUrl(url);
                }
                // Returning true stops WebView from loading on its own, so every navigation goes
                // through the code above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:setWebViewFlag()");
            }

        });
        // Page script calls JsBridge.postNotification as window.obj.
        this.webView.addJavascriptInterface(new JsBridge(this), "obj");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Pops page history first, and falls back to the activity only when there is none
                // or backHistory is off.
                handled = goBackInHistory() || super.onKeyDown(keyCode, event);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    private boolean goBackInHistory() {
        boolean handled = backHistory && (webView != null && webView.canGoBack());
        if (handled) {
            webView.goBack();
        }
        return handled;
    }

    public void reload() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        // A programmatic reload bypasses the swipe gesture, so the spinner is turned on here; the
        // progress listener turns it off at 100.
        loadUrl(url);
    }

    /**
     * With signParams set, the overridable signUrl decides the URL; otherwise a URL containing
     * clcw is rebuilt by HttpParamsUtil.buildParams and any other URL loads unchanged.
     */
    private void loadUrl(String url) {
        if (signParams) {
            url = signUrl(url);
        } else {
            if (!TextUtils.isEmpty(url) && url.contains("clcw")) {
                url = HttpParamsUtil.buildParams(url).toString();
            }
        }
        webView.loadUrl(url);
    }

    protected String signUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("clcw")) {
            return HttpParamsUtil.buildParams(url).toString();
        }
        return url;
    }

    /**
     * Called from the bridge; the doers run later on the UI thread, so the caller always gets null
     * and never a doer result.
     */
    synchronized String dispatchMessage(final String action, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runMessageDoers(action, data);
            }
        });
        return null;
    }

    /**
     * Each doer is built through its no-argument constructor, made accessible so non-public
     * constructors also work, and parseRequest reads the action string as the request URL. The
     * first doer that parses, matches and passes canHandle returns its result; a class that throws
     * is printed and skipped, and null means none matched.
     */
    protected String runMessageDoers(String action, String data) {
        for (Class<? extends MessageDoer> claz : messageDoers) {
            try {
                Constructor<? extends MessageDoer> defaultCon = claz.getDeclaredConstructor();
                defaultCon.setAccessible(true);
                MessageDoer doer = defaultCon.newInstance();
                if (doer != null && doer.parseRequest(this, action, data) && doer.matchesRequest() && canHandle(doer)) {
                    return doer.getResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void registerDoer(Class<? extends MessageDoer> claz) {
        messageDoers.add(claz);
    }

    protected void registerDoers(List<Class<? extends MessageDoer>> clazs) {
        messageDoers.addAll(clazs);
    }

    /**
     * A subclass can override this to reject a matched doer; by default every doer is accepted.
     */
    protected boolean canHandle(MessageDoer doer) {
        return true;
    }

    protected void callJavascript(String funcName, String data) {
        // Double quotes become single quotes so that data fits inside the double-quoted literal:
        // with f and {"a":1} this loads javascript:f("{'a':1}"). data must not be null.
        final String url = "javascript:" + funcName + "(\"" + data.replace("\"", "'") + "\")";
        webView.loadUrl(url);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!goBackInHistory()) {
                BaseWebViewActivity.this.finish();
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On touch down, refresh is enabled only if the page is at its top, so dragging down
            // inside a scrolled page scrolls it; lifting the finger re-enables it, and returning
            // false leaves the touch to the WebView.
            if (swipeRefresh != null && pullRefresh) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        swipeRefresh.setEnabled(webView.isAtTop());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeRefresh.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private NWebView.ProgressChangedListener progressListener = new NWebView.ProgressChangedListener() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress, int maxProgress) {
            // NWebView passes 100 as maxProgress; the spinner stays on for any load in progress,
            // not only after a pull.
            if (newProgress == maxProgress) {
                // onPageFinished
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The layout already shows its spinner when this fires, so only the load is started.
            loadUrl(url);
        }
    };
}
