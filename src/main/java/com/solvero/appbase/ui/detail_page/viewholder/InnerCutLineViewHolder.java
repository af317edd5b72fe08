/*
 * Inner divider row built in code: a white LinearLayout with 15dp horizontal padding that holds
 * one full-width line in the cut-line color, so the line appears inset on both sides.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.model.Model;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;

/**
 * 项目内容内部的分割线
 */
public class InnerCutLineViewHolder extends CommonViewHolder {

    public InnerCutLineViewHolder() {
        super();
    }

    public InnerCutLineViewHolder(Context context) {
        super(new LinearLayout(context));
        View view = new View(context);
        int height = DimenUtils.getDimenPixelSize(R.dimen.cut_line_height);
        // Clamps to at least 1 pixel, so a dimension that resolves to 0 still draws a line.
        int heightInt = height < 1 ? 1 : height;
        // MATCH_PARENT fills the parent's width minus its padding; at 3x density 15dp is 45px, so
        // a 360px row gets a 270px line.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInt));
        view.setBackgroundColor(ResourceUtils.getColor(R.color.cut_line_color));
        ((LinearLayout) itemView).addView(view);
        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        int padding = DimenUtils.dp2px(15);
        itemView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return InnerCutLineModel.class;
    }

}
