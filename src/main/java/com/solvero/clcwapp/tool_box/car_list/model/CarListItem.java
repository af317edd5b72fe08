/*
 * Holds one entry of the brand, series and model lists that both data sources build. Each entry
 * has an id, a display name and a selection flag, and models from the che300 source also carry a
 * registration-year range.
 */
package com.solvero.clcwapp.tool_box.car_list.model;

import java.io.Serializable;

public class CarListItem implements Serializable {

    private String id;
    private String name;
    /**
     * Starts false, because neither constructor sets it.
     */
    private boolean selected;
    private String minRegYear;// 最小注册年份
    private String maxRegYear;// 最大注册年份

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMinRegYear() {
        return minRegYear;
    }

    public void setMinRegYear(String minRegYear) {
        this.minRegYear = minRegYear;
    }

    public String getMaxRegYear() {
        return maxRegYear;
    }

    public void setMaxRegYear(String maxRegYear) {
        this.maxRegYear = maxRegYear;
    }

    public CarListItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Only Che300DataSource's model parsing uses this form. Items built with the two-argument
     * constructor leave both years null.
     */
    public CarListItem(String id, String name, String minRegYear, String maxRegYear) {
        this.id = id;
        this.name = name;
        this.minRegYear = minRegYear;
        this.maxRegYear = maxRegYear;
    }
}
