/*
 * WebView with its own horizontal progress bar that follows scrolling, which also controls a
 * linked SwipeRefreshLayout from its own touch events so that a pull refreshes only when the page
 * is at the top. Progress goes to no listener; the bar alone shows loading and hides at 100.
 */
package com.solvero.appbase.ui.webview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

    private boolean atTop = true;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A height of 3 here is in raw pixels, not converted from dp.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        addView(progressBar);

        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        // Only an exact vertical offset of 0 counts as the top; ACTION_DOWN reads this flag.
        atTop = t == 0;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without setSwipeRefreshLayout this control is skipped; up and cancel re-enable the
        // layout so that the next gesture starts fresh.
        if (swipeRefresh != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    swipeRefresh.setEnabled(atTop);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swipeRefresh.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
        // The event still reaches the WebView, so page scrolling is unaffected.
        return super.onTouchEvent(event);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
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
            super.onProgressChanged(webView, newProgress);
        }
    }
}
