/*
 * Empty-state item for the lottery list. The holder stretches to fill the list, and its button
 * opens the lottery search page. PlaceholderItem is an empty class used as this row's data.
 */
package com.solvero.clcwapp.tool_box.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.tool_box.lot_search.LotSearchActivity;

/**
 * 没有摇号记录时占满列表的空白页，带“添加摇号查询”按钮
 */
public class LotSearchButtonHolder extends ViewHolder {

    public LotSearchButtonHolder(View itemView) {
        super(itemView);
        // RecyclerView.LayoutParams with MATCH_PARENT in both directions make this single row fill
        // the whole RecyclerView instead of keeping its inflated height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        findView(R.id.btn_add_lot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(getContext(), LotSearchActivity.class);
            }
        });
    }

    public static class PlaceholderItem {
    }
}
