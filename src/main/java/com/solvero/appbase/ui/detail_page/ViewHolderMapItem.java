/*
 * Immutable record pairing a model class with the view-holder class and layout resource that
 * render it; the constructor fixes all three values, and afterwards they are only read back
 * through getters.
 */
package com.solvero.appbase.ui.detail_page;

/**
 * 模块和视图类的映射
 */
public class ViewHolderMapItem {

    private Class<?> modelClass;

    private Class<? extends ViewHolder> viewHolderClass;

    private int layoutId;

    public ViewHolderMapItem(Class<?> modelClass, Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        this.modelClass = modelClass;
        this.viewHolderClass = viewHolderClass;
        this.layoutId = layoutId;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public Class<? extends ViewHolder> getViewHolderClass() {
        return viewHolderClass;
    }

    public int getLayoutId() {
        return layoutId;
    }

}
