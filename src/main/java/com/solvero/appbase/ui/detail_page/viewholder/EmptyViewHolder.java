/*
 * Row that renders an EmptyModel as a blank colored block, applying the model's background color,
 * height and width to the item view on every bind.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.content.Context;
import android.view.View;

import com.solvero.appbase.ui.detail_page.model.EmptyModel;
import com.solvero.appbase.ui.detail_page.model.Model;
import com.solvero.appbase.util.common.DimenUtils;

/**
 * 空视图
 */
public class EmptyViewHolder extends CommonViewHolder {

    public EmptyViewHolder() {
        super();
    }

    public EmptyViewHolder(Context context) {
        super(new View(context));
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return EmptyModel.class;
    }

    @Override
    protected void onBindData(int position, Object data) {
        super.onBindData(position, data);
        EmptyModel emptyModel = (EmptyModel) data;
        // 设置背景色
        itemView.setBackgroundColor(emptyModel.getBackgroundColor());
        // 设置高度
        int height = emptyModel.getHeight();
        // A height of -1 collapses the row to 0 pixels; any other value, for example 20, is used
        // directly as pixels.
        if (height == -1) {
            itemView.getLayoutParams().height = 0;
        } else {
            itemView.getLayoutParams().height = height;
        }
        // 设置宽度
        int width = emptyModel.getWidth();
        // A width of -1 means the full screen width; any other value, for example 300, is used
        // directly as pixels.
        if (width == -1) {
            itemView.getLayoutParams().width = DimenUtils.getScreenWidth();
        } else {
            itemView.getLayoutParams().width = width;
        }
    }
}
