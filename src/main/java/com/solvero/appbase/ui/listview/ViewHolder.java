package com.solvero.appbase.ui.listview;

import android.view.View;

/**
 * ListView-ItemView数据绑定
 */
public abstract class ViewHolder {

    /**
     * 建立视图
     */
    protected abstract void setupView(View view);

    /**
     * 显示数据
     */
    protected abstract void bindData(Object data);

}
