/*
 * Fixed spacer between groups: a 10dp-tall view with a gray background, styled once in the context
 * constructor; nothing in this class restyles it per item.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.content.Context;
import android.view.View;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.Model;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;

/**
 * 组的分割区域
 */
public class GroupSplitViewHolder extends CommonViewHolder {

    /**
     * The no-arg form wraps a placeholder and skips the styling, so only its metadata getters are
     * meaningful.
     */
    public GroupSplitViewHolder() {
        super();
    }

    public GroupSplitViewHolder(Context context) {
        super(new View(context));
        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.gray_bg));
        itemView.getLayoutParams().height = DimenUtils.dp2px(10);
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return GroupSplitModel.class;
    }
}
