/*
 * Model for a blank spacer with a color, height and width; the defaults are transparent, height 0
 * and width -1.
 */
package com.solvero.appbase.ui.detail_page.model;

import android.graphics.Color;

/**
 * 空白区域：背景色、高度、宽度（宽度-1为屏幕宽度，高度-1为0）
 */
public class EmptyModel extends Model {
    private int backgroundColor = Color.TRANSPARENT;
    private int height = 0;
    private int width = -1;

    public EmptyModel() {
    }

    public EmptyModel(int backgroundColor, int height, int width) {
        this.backgroundColor = backgroundColor;
        this.height = height;
        this.width = width;
    }

    /**
     * 宽高都设为size，用作横向列表的间隔
     */
    public EmptyModel setSize(int size) {
        // Sets both sides to one value. Apart from this method, width can only be set through the
        // constructor.
        this.width = size;
        this.height = size;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
}
