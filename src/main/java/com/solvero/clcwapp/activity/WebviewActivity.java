/*
 * Shows a web page picked by a WebviewSource type. start2 packs type-specific extras into the
 * intent, onCreate unpacks them into fields, and buildUrl turns the type and those fields into an
 * address. loadPage probes that address on a background thread and posts the HTTP status to the
 * handler. The handler shows the error layout for any status other than 200, and loads the page in
 * the WebView on 200. A reload follows pull-to-refresh, a tap on the error layout, a RefreshEvent,
 * or, for the oil price page, a successful city fix; share and close also arrive as EventBus
 * events.
 */
package com.solvero.clcwapp.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.Events;
import com.solvero.common.SessionManager;
import com.solvero.common.UrlFactory;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.JsInterface;
import com.solvero.clcwapp.util.ShareHelper;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.util.location.CityLocator;
import com.solvero.clcwapp.view.ProgressWebView;
import com.solvero.model.City;
import com.solvero.model.Coordinates;
import com.solvero.model.type.WebviewSource;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebviewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ProgressWebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Decides which extras were read, which URL buildUrl builds, and whether refresh, share and
     * back navigation are offered.
     */
    private WebviewSource type;
    private String newsId;
    private String reportId;
    private String noticeId;
    private String url;
    private Coordinates coordinates;

    /**
     * msg.what carries the probed status code; the -1 from a failed probe is not HTTP_OK, so it
     * shows the error layout. Created with the activity, so handleMessage runs on the main thread,
     * where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != HttpURLConnection.HTTP_OK) {
                findViewById(R.id.layout_load_error).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_load_error).setVisibility(View.GONE);
                if (webView != null) {
                    webView.loadUrl(buildUrl());
                }
            }
            super.handleMessage(msg);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // A missing extra falls back to the UNKNOW code, for which buildUrl returns null.
        type = WebviewSource.fromCode(intent.getIntExtra("extra_type", WebviewSource.UNKNOW.code));
        if (type == WebviewSource.NEWS || type == WebviewSource.SELLCAR_STORY || type == WebviewSource.BUYCAR_STORY) {
            newsId = intent.getStringExtra("extra_id");
        } else if (type == WebviewSource.CHECK_REPORT_SELL) {
            reportId = intent.getStringExtra("extra_id");
        } else if (type == WebviewSource.NOTICE) {
            noticeId = intent.getStringExtra("extra_id");
        } else if (type == WebviewSource.ACTIVITY || type == WebviewSource.ACTIVITY_LOGIN_AUTH) {
            url = intent.getStringExtra("extra_url");
            // The title from the intent is set on the returned type object, and setupToolbar reads
            // it from there.
            type.title = intent.getStringExtra("extra_title");
        } else if (type == WebviewSource.OIL_PRICE) {
            // start2 always puts coordinates here for OIL_PRICE, falling back to defaults, so
            // buildUrl can read them.
            coordinates = (Coordinates) intent.getSerializableExtra("coordinates");

            // 定位成功后使用最新坐标重新加载
            new CityLocator(new CityLocator.CityLocatorListener() {
                @Override
                public void onCityLocated(City city) {
                    if (city != null && webView != null) {
                        coordinates = SessionManager.getLastCoordinates();
                        loadPage();
                    }
                }

                @Override
                public void onLocateFailed(String reason) {
                    ToastUtil.show(reason);
                }
            }, WebviewActivity.this);
        }

        setupToolbar();

        webView = (ProgressWebView) findViewById(R.id.pwv_order_pager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_order_detail_container);

        // These three types get no pull-to-refresh; the others hand the refresh layout to the
        // WebView.
        if (type == WebviewSource.ACTIVITY || type == WebviewSource.OIL_PRICE || type == WebviewSource.CAR_PRICE) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
            webView.setSwipeRefreshLayout(swipeRefreshLayout);
        }

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 支持打开新窗口
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                          Message result) {
                //创建新的WebView
                WebView newWebView = new WebView(WebviewActivity.this);
                //新的WebView也需要添加到view树中
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) result.obj;
                //设置新的WebView为transport对象的webview
                transport.setWebView(newWebView);
                result.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url){
                        view.loadUrl(url);
                        return true;
                    }
                });

                return true;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        // Page scripts can call JsInterface methods under the name "obj".
        webView.addJavascriptInterface(new JsInterface(this), "obj");

        // Runs only after settings, clients and the script interface are in place, so the first
        // load sees them.
        loadPage();

        findViewById(R.id.layout_load_error).setOnClickListener(this);
    }

    /**
     * Shows the share button only for NEWS, MY_CARD, SELLCAR_STORY and BUYCAR_STORY, the same set
     * that share() accepts.
     */
    private void setupToolbar() {
        findViewById(R.id.iv_left).setOnClickListener(this);

        // 标题
        ((TextView) findViewById(R.id.tv_title)).setText(type.title);

        // 右侧按钮：分享
        ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
        if (type == WebviewSource.NEWS || type == WebviewSource.MY_CARD ||
                type == WebviewSource.SELLCAR_STORY || type == WebviewSource.BUYCAR_STORY) {
            ivRight.setImageResource(R.mipmap.share);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setOnClickListener(this);
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * 加载类型为type的网页
     */
    public static void start2(Context ctx, WebviewSource type, String... args) {
        // The number of args depends on the type: one id for the news, report and notice types,
        // and title then URL for ACTIVITY and ACTIVITY_LOGIN_AUTH; passing fewer throws
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(ctx, WebviewActivity.class);
        intent.putExtra("extra_type", type.code);

        if (type == WebviewSource.ABOUTME || type == WebviewSource.PRIVATE_PROTOCOL) {
            // 无参数
        } else if (type == WebviewSource.NEWS || type == WebviewSource.SELLCAR_STORY ||
                type == WebviewSource.BUYCAR_STORY) {
            // 1个参数：id
            intent.putExtra("extra_id", args[0]);
        } else if (type == WebviewSource.CHECK_REPORT_SELL) {
            // 1个参数：id
            intent.putExtra("extra_id", args[0]);
        } else if (type == WebviewSource.NOTICE) {
            // 1个参数：id
            intent.putExtra("extra_id", args[0]);
        } else if (type == WebviewSource.ACTIVITY || type == WebviewSource.ACTIVITY_LOGIN_AUTH) {
            // 2个参数：title + url
            intent.putExtra("extra_title", args[0]);
            intent.putExtra("extra_url", args[1]);
        } else if (type == WebviewSource.MY_CARD || type == WebviewSource.BROKER_RULES) {
            // 无参数
        } else if (type == WebviewSource.OIL_PRICE) {
            // 0个参数：坐标
            Coordinates lastCoordinates = SessionManager.getLastCoordinates();
            // Falls back to the default coordinates when none are saved, so the oil price URL
            // always has a position.
            intent.putExtra("coordinates", lastCoordinates == null ? Coordinates.defaultCoordinates()
                    : lastCoordinates);
        } else if (type == WebviewSource.CAR_PRICE) {
            // 无
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadPage();

        // The spinner is stopped at once because loadPage returns before the probe or the page
        // load has finished.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null for any type not listed. ACTIVITY uses the passed URL as is, while
     * ACTIVITY_LOGIN_AUTH passes it through loginAuthUrl, which already returns a String.
     */
    private String buildUrl() {
        String url;
        if (type == WebviewSource.NEWS || type == WebviewSource.SELLCAR_STORY || type == WebviewSource.BUYCAR_STORY) {
            url = UrlFactory.newsUrl(newsId).toString();
        } else if (type == WebviewSource.ABOUTME) {
            url = UrlFactory.aboutUrl().toString();
        } else if (type == WebviewSource.PRIVATE_PROTOCOL) {
            url = UrlFactory.privacyUrl().toString();
        } else if (type == WebviewSource.CHECK_REPORT_SELL) {
            url = UrlFactory.reportUrl(reportId).toString();
        } else if (type == WebviewSource.NOTICE) {
            url = UrlFactory.noticeUrl(noticeId).toString();
        } else if (type == WebviewSource.ACTIVITY) {
            url = this.url;
        } else if (type == WebviewSource.ACTIVITY_LOGIN_AUTH) {
            url = UrlFactory.loginAuthUrl(this.url);
        } else if (type == WebviewSource.MY_CARD) {
            url = UrlFactory.myCardUrl().toString();
        } else if (type == WebviewSource.BROKER_RULES) {
            url = UrlFactory.brokerRulesUrl().toString();
        } else if (type == WebviewSource.OIL_PRICE) {
            url = UrlFactory.oilPriceUrl(coordinates.getLatitude(), coordinates.getLongitude()).toString();
        } else if (type == WebviewSource.CAR_PRICE) {
            url = UrlFactory.carPriceUrl().toString();
        } else {
            url = null;
        }
        return url;
    }

    private void loadPage() {
        // The probe opens a network connection, which Android does not allow on the main thread,
        // so it runs on its own thread and reports back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null URL the probe returns -1, so an unknown type ends on the error
                // layout.
                handler.sendEmptyMessage(fetchStatusCode(buildUrl()));
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                goBackOrFinish();
                break;
            case R.id.layout_load_error:
                loadPage();
                break;
            case R.id.iv_right:
                share();
                break;
        }
    }

    private void share() {
        if (type == WebviewSource.NEWS || type == WebviewSource.MY_CARD  ||
                type == WebviewSource.SELLCAR_STORY || type == WebviewSource.BUYCAR_STORY) {
            if (webView != null) {
                // Asks the page's own requestShare function to begin sharing; it does nothing
                // unless the page defines it.
                webView.loadUrl("javascript:requestShare();");
            }
        }
    }

    private void goBackOrFinish() {
        // Report and notice pages always close instead of stepping back through web history; the
        // same rule is repeated in onKeyDown for the hardware back key.
        if (webView != null && webView.canGoBack() &&
                type != WebviewSource.CHECK_REPORT_SELL && type != WebviewSource.NOTICE) {
            // 检测报告和通知页面不回退，直接关闭页面
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack() &&
                type != WebviewSource.CHECK_REPORT_SELL && type != WebviewSource.NOTICE) {
            // 检测报告和通知页面不回退，直接关闭页面
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library so it can finish sharing flows it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the HTTP status of a GET to the URL, or -1 on any IOException. That includes the
     * MalformedURLException from a null or malformed string, so a null URL yields -1.
     */
    private static int fetchStatusCode(String urlStr) {
        URL url;
        HttpURLConnection connection = null;
        int statusCode = -1;
        try {
            url = new URL(urlStr);

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            statusCode = connection.getResponseCode();
            // For a 404, getResponseCode has already stored 404 before getInputStream throws, so
            // the real status, not -1, is returned.
            connection.getInputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // The connection is disconnected in every case where it was opened, whether the
                // request failed or not.
                connection.disconnect();
            }
        }
        return statusCode;
    }

    public void onEventMainThread(Events.ShareEvent event) {
        ShareHelper shareHelper = new ShareHelper(this);
        // Each share event builds a new ShareHelper and passes on the event's title, content,
        // image, URL and extra.
        shareHelper.share(event.title, event.content, event.imageUrl,
                event.url, event.extra);
    }

    public void onEventMainThread(Events.CloseEvent event) {
        finish();
    }

    public void onEventMainThread(Events.RefreshEvent event) {
        // Probes and loads the current URL again, the same path as pull-to-refresh.
        loadPage();
    }
}
