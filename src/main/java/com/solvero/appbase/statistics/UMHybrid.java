/*
 * Turns WebView URLs that start with SCHEME into analytics events, e.g. SCHEME followed by "share"
 * sends "share" to StatisticsUtil.trackEvent; null and other URLs are ignored.
 */
package com.solvero.appbase.statistics;

import android.content.Context;
import android.webkit.WebView;

import com.solvero.appbase.util.common.StatisticsUtil;

/**
 * 网页统计桥：只处理 umeng: 开头的地址，把其后的内容作为事件上报；其他地址不处理
 */
public class UMHybrid {
    private static final String SCHEME = "umeng:";
    private static UMHybrid instance;
    private final Context context;

    private UMHybrid(Context context) {
        // Keeps the application context so the process-wide singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid(context);
        }
        return instance;
    }

    public void execute(String url, WebView webView) {
        if (url != null && url.startsWith(SCHEME)) {
            StatisticsUtil.trackEvent(context, url.substring(SCHEME.length()));
        }
    }
}
