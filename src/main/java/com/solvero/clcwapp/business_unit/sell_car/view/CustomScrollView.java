package com.solvero.clcwapp.business_unit.sell_car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述的是：卖车页面使用的ScrollView基类，子类通过onLayout和onScrollChanged跟踪内容位置
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
