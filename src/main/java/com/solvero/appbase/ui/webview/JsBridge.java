/*
 * Exposes postNotification to page JavaScript and forwards each action and data pair to the
 * activity's dispatchMessage, holding the activity through a SoftReference and returning null once
 * it has been cleared.
 */
package com.solvero.appbase.ui.webview;

import android.webkit.JavascriptInterface;

import com.solvero.appbase.model.common.NotProguard;

import java.lang.ref.SoftReference;

/**
 * @类名 JsBridge
 * @描述 h5与原生的桥
 */
class JsBridge {

    private final static String BRIDGE_URL_PREFIX = "clcwapp://appapi.solvero.com.cn/";

    private SoftReference<BaseWebViewActivity> activityRef;

    JsBridge(BaseWebViewActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    /**
     * WebView calls this on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    @NotProguard
    public String postNotification(final String action, final String data) {
        BaseWebViewActivity activity = activityRef.get();
        return activity != null ? activity.dispatchMessage(action, data) : null;
    }

}
