/*
 * Vertical LinearLayout base for the sell-car blocks; setScrollEnabled does nothing here and
 * exists for subclasses to override.
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 描述的是：纵向排列的基础布局
 */

public class SellCarLayout extends LinearLayout {

    public SellCarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
    }
}
