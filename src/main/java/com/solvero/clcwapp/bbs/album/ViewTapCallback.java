/*
 * Receives a tap on a preview page, with its view and tap coordinates.
 */
package com.solvero.clcwapp.bbs.album;

import android.view.View;

/**
 * 摘要：图片点击回调
 */

interface ViewTapCallback {
    void onViewTap(View view, float x, float y);
}
