package com.solvero.clcwapp.bbs.album;

import android.view.View;

/**
 * 定义图片在相册窗口的点击/选择事件
 */
interface PhotoSelectionListener {
    /**
     * 选择状态改变
     */
    void onSelectionChanged(boolean selected, View itemView, int itemPosition, String filePath);

    /**
     * 点击图片，进入预览窗口
     */
    void onPreviewClick(View itemView, int itemPosition, String filePath);

    /**
     * 已达最大的选择数目
     */
    void onMaxReached(View itemView, int itemPosition, String filePath);
}
