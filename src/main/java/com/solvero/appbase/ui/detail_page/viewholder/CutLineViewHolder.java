/*
 * Divider row: an EmptyViewHolder that differs only by claiming CutLineModel, so CutLineModel's
 * preset color and height drive each bind.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.content.Context;

import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.Model;

/**
 * 分割线
 */
public class CutLineViewHolder extends EmptyViewHolder {

    public CutLineViewHolder() {
        super();
    }

    public CutLineViewHolder(Context context) {
        super(context);
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return CutLineModel.class;
    }
}
