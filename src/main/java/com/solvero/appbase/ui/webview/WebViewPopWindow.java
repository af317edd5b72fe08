/*
 * Popup window that keeps a type code and a URL given to its package-private constructor;
 * isTypeFive reports whether the type equals MODE_TYPE, which is 5.
 */
package com.solvero.appbase.ui.webview;

import android.content.Context;
import android.widget.PopupWindow;

public class WebViewPopWindow extends PopupWindow {
    private int type;
    private String url;
    private static final int MODE_TYPE = 5;

    WebViewPopWindow(Context context, int type, String url) {
        super(context);
        this.type = type;
        this.url = url;
    }

    boolean isTypeFive() {
        return this.type == MODE_TYPE;
    }
}
