/*
 * Mutable pair of an arbitrary data object and an int type code, both replaceable through setters
 * after construction.
 */
package com.solvero.appbase.ui.listview;

/**
 * 列表接收数据
 */
public class ListViewItemData {

    /** 数据内容 */
    private Object data;

    /** 类型 */
    private int type;

    /**
     * 构造函数
     * @param data    数据内容
     * @param type    类型
     */
    public ListViewItemData(Object data, int type) {
        super();
        this.data = data;
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
