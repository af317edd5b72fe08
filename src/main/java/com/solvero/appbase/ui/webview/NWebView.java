/*
 * WebView that draws its own 3dp horizontal progress bar and records whether it is scrolled to the
 * top, which the activity checks for pull-to-refresh. Its chrome client shows the bar while a page
 * loads, hides it at 100, and forwards each progress value, with 100 as the maximum, to the
 * registered listener.
 */
package com.solvero.appbase.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.solvero.appbase.util.common.DimenUtils;

public class NWebView extends WebView {

    private boolean atTop = true;
    private ProgressBar progressBar;
    private ProgressChangedListener progressListener;

    public NWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so the bar gets absolute layout params at x 0, y 0.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(3.0F), 0, 0));
        addView(progressBar);

        // Calling setWebChromeClient elsewhere replaces this client and stops both the bar and the
        // listener updates.
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it pinned to the visible top edge; atTop is
        // true only at a vertical offset of 0.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        atTop = t == 0;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public boolean isAtTop() {
        return atTop;
    }

    public void setProgressChangedListener(ProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            if (progressListener != null) {
                progressListener.onProgressChanged(webView, newProgress, 100);
            }
            super.onProgressChanged(webView, newProgress);
        }
    }

    public interface ProgressChangedListener {
        void onProgressChanged(WebView webView, int newProgress, int maxProgress);
    }
}
