/*
 * Describes one adapter item type: a fixed id, the model class, a layout id and a ViewHolder class
 * that is instantiated reflectively on demand.
 */
package com.solvero.appbase.ui.listview;

import com.solvero.appbase.util.system.Log;

/**
 * ListView-Item类型
 */
public class ListViewItemType {

    /** 类型id */
    private final int id;

    /** 模块类 */
    private Class<?> modelClass;

    /** ViewHolder类 */
    private Class<? extends ViewHolder> viewHolderClass;

    /** 视图Id */
    private int layoutId;

    /**
     * Package-private, so only code in this package, such as ListViewAdapter's registration,
     * creates types.
     */
    ListViewItemType(int id, Class<?> modelClass, Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        this.id = id;
        this.modelClass = modelClass;
        this.viewHolderClass = viewHolderClass;
        this.layoutId = layoutId;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public int getId() {
        return id;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 创建ViewHolder实例，失败时返回null
     */
    public ViewHolder createViewHolder() {
        ViewHolder viewHolder = null;
        try {
            // newInstance needs an accessible no-arg constructor; any failure, including an
            // exception thrown by that constructor, is logged and null is returned.
            viewHolder = viewHolderClass.newInstance();
        } catch (Throwable throwable) {
            Log.negroLog.logException(throwable.getMessage(), throwable);
        }
        return viewHolder;
    }
}
