/*
 * Footer row of the lottery list. Tapping it opens the lottery search page, and it shows how many
 * codes have been added. The count comes in through setLotCount, because this holder does not
 * override bindData. SpacerItem is an empty class with no fields.
 */
package com.solvero.clcwapp.tool_box.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.tool_box.lot_search.LotSearchActivity;

import java.util.Locale;

/**
 * 摇号列表末尾的“添加摇号查询”条目，显示已添加的数目
 */
public class LotAddHolder extends ViewHolder {
    private final TextView countText;

    public LotAddHolder(View itemView) {
        super(itemView);
        countText = findView(R.id.tv_lot_count);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(getContext(), LotSearchActivity.class);
            }
        });
    }

    public void setLotCount(int count) {
        // Locale.CHINA fixes how %d is formatted, so setLotCount(3) puts the plain digit 3 into
        // the text whatever the device locale.
        countText.setText(String.format(Locale.CHINA, "已添加%d个摇号编码", count));
    }

    public static class SpacerItem {
    }
}
