/*
 * Empty-result row. Its height follows NoDataModel.fullHeight, and an optional btn_refresh view
 * can take a retry listener.
 */
package com.solvero.appbase.ui.base;

import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.ViewHolder;

/**
 * 无数据行；fullHeight时占满列表高度。布局中没有btn_refresh时不支持重试
 */
public class NoDataViewHolder extends ViewHolder {

    public NoDataViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        View refresh = findViewById(R.id.btn_refresh);
        if (refresh != null) {
            refresh.setOnClickListener(listener);
        }
    }

    @Override
    protected void bindData(int position, Object data) {
        // data must be a NoDataModel or the cast throws. fullHeight true fills the list height and
        // false shrinks the row to its content. The existing layout params are changed in place.
        itemView.getLayoutParams().height = ((NoDataModel) data).fullHeight
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static class NoDataModel {
        public boolean fullHeight;

        public NoDataModel(boolean fullHeight) {
            this.fullHeight = fullHeight;
        }
    }
}
