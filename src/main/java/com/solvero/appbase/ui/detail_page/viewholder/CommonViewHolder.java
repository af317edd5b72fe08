/*
 * Abstract base for static rows; each subclass reports its model class, its own class and a layout
 * id, which is 0 unless overridden.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.model.Model;

import org.xutils.x;

/**
 * 静态列表Item
 */
public abstract class CommonViewHolder extends ViewHolder {

    CommonViewHolder(View view) {
        super(view);
    }

    CommonViewHolder() {
        // Placeholder view on the xUtils application context; the metadata getters never touch it.
        super(new View(x.app()));
    }

    public int getLayoutId() {
        return 0;
    }

    /**
     * Returns the runtime class, so subclasses need not override it.
     */
    public Class<? extends ViewHolder> getViewHolderClass() {
        return this.getClass();
    }

    /**
     * 获取模块类
     */
    public abstract Class<? extends Model> getModelClass();
}
