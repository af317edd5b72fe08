/*
 * Holds an add item that fills the parent's full width and height and sends taps on its add button
 * to the shared swap-car listener. AddItem is an empty marker model.
 */
package com.solvero.clcwapp.business_unit.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;

/**
 * 添加项（目前只支持需要全屏宽度）
 *
 */
public class AddViewHolder extends ViewHolder {
    public AddViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        findView(R.id.btn_add).setOnClickListener(ItemClickListeners.swapCarListener);
    }

    public static class AddItem {
    }
}
