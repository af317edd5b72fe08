/*
 * Abstract base holding the raw object given to setData; subclasses call it before parsing their
 * own fields.
 */
package com.solvero.appbase.ui.detail_page.model;

/**
 * 模块
 */
public abstract class Model {

    private Object data;

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
