/*
 * Plain holder for one arbitrary object, set only through the constructor; the no-arg form leaves
 * it null.
 */
package com.solvero.appbase.ui.listview;

/**
 * ListView普通模型
 */
public class ListViewItemCommonModel {

    private Object data;

    public ListViewItemCommonModel() {

    }

    public ListViewItemCommonModel(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
