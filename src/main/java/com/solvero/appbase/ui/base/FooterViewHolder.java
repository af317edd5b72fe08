/*
 * Footer row whose text is chosen from the loading state, after BaseFooterViewHolder.setState has
 * run.
 */
package com.solvero.appbase.ui.base;

import android.widget.TextView;
import android.view.View;

import com.solvero.appbase.R;

/**
 * 列表底部的加载状态行，整行可点击（失败时重试）
 */
public class FooterViewHolder extends BaseFooterViewHolder {
    private final TextView textView;

    public FooterViewHolder(View itemView) {
        super(itemView);
        textView = findView(R.id.tv_text);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        switch (state) {
            case STATE_LOADING:
                textView.setText("正在加载…");
                break;
            case STATE_ERROR:
                textView.setText("加载失败，点击重试");
                break;
            case STATE_NO_MORE:
                textView.setText("没有更多了");
                break;
            // Any state other than loading, error or no-more gets the pull-up prompt.
            default:
                textView.setText("上拉加载更多");
                break;
        }
    }

    /**
     * Empty model type that stands for the footer row in the item list.
     */
    public static class FooterModel {
    }
}
