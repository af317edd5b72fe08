/*
 * ScrollView that records its content height and the top and height of float_view_scroll on each
 * layout. On each scroll change it reports which band the offset falls in: reset above that view,
 * enter while passing it, up or down below it, and reset again near the bottom.
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solvero.clcwapp.R;

/**
 * 含有悬浮View的ScrollView
 */
public class FloatViewScrollView extends CustomScrollView {
    private int floatTop;
    private int floatHeight;
    private int contentHeight;
    private FloatViewChangedListener listener;

    public FloatViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Assumes the first child is the scrolled content and contains a view with id
        // float_view_scroll.
        View contentView = getChildAt(0);
        View floatView = contentView.findViewById(R.id.float_view_scroll);
        contentHeight = contentView.getMeasuredHeight();
        floatTop = floatView.getTop();
        floatHeight = floatView.getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            if (floatTop == -1 || floatHeight == -1) {
                listener.onFloatReset();
                return;
            }

            if (t <= floatTop) {
                listener.onFloatReset();
            } else {
                if (t <= floatTop + floatHeight) {
                    listener.onFloatEnter();
                } else {
                    // Bottom band: with content 2000 px tall and this view 800 px tall, the last
                    // reachable offset is 1200, so offsets above 1190 report reset instead of a
                    // direction.
                    if (t <= contentHeight - getMeasuredHeight() - 10) {
                        // A smaller offset than before means the content moved back toward its
                        // top.
                        if (t < oldt) {
                            listener.onScrollUp();
                        } else {
                            listener.onScrollDown();
                        }
                    } else {
                        listener.onFloatReset();
                    }
                }
            }
        }
    }

    public void setFloatViewChangedListener(FloatViewChangedListener listener) {
        this.listener = listener;
    }
}
