/*
 * Error row that wires the retry listener to the btn_refresh view, so any layout used with it must
 * contain that id.
 */
package com.solvero.appbase.ui.base;

import android.view.View;

import com.solvero.appbase.R;

/**
 * 加载失败行，点击btn_refresh重试
 */
public class NetErrorViewHolder extends BaseNetErrorViewHolder {

    public NetErrorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setOnRetryClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_refresh).setOnClickListener(listener);
    }

    public static class NetErrorModel {
    }
}
