/*
 * Base for error rows; a subclass attaches the retry listener it is given to whatever view serves
 * as its retry control.
 */
package com.solvero.appbase.ui.base;

import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;

/**
 * 加载失败行的基类，PageRefreshManager为其设置重试点击
 */
public abstract class BaseNetErrorViewHolder extends ViewHolder {

    public BaseNetErrorViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setOnRetryClickListener(View.OnClickListener listener);
}
