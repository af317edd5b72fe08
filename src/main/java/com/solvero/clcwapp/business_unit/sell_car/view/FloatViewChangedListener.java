/*
 * Callbacks telling a host where scrolling stands relative to a floating view.
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

/**
 * 描述的是：悬浮View的状态变化
 */

public interface FloatViewChangedListener {

    void onFloatEnter();

    void onFloatReset();

    void onScrollUp();

    void onScrollDown();
}
