package com.solvero.photoview.listener;

import android.view.View;

/**
 * 单击图片视图的回调
 */
public interface OnViewTapListener {
    /**
     * @param view 被点击的视图
     * @param x    点击位置，相对视图左边
     * @param y    点击位置，相对视图上边
     */
    void onViewTap(View view, float x, float y);
}
