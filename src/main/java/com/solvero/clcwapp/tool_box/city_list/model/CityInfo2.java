/*
 * Model of one city row, mapped to a database table by xUtils annotations and used directly as a
 * list item. Only fields marked with Column are persisted. checked and locationItem live in memory
 * only: checked is set through setChecked, and locationItem through the four-argument constructor.
 */
package com.solvero.clcwapp.tool_box.city_list.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市表au_city（app_config.db）的一行，也是城市列表的条目。省、市、区为一棵树，pid为上级的city_code，
 * 省份的pid为0；省份行带车牌简称。checked和locationItem只用于列表，不是数据库列。
 */
@Table(name = "au_city")
public class CityInfo2 {

    /**
     * isId with autoGen false makes city_code the table key, and its value is supplied by the data
     * rather than generated by the database.
     */
    @Column(name = "city_code", isId = true, autoGen = false)
    private String city_code;

    @Column(name = "city_name")
    private String city_name;

    @Column(name = "pid")
    private String pid;

    // 车牌简称，如“京”
    @Column(name = "shortName")
    private String short_name;

    // 车牌简称的编号，添加爱车时提交
    @Column(name = "shortNameId")
    private String shortNameId;

    // 1：摇号购车的城市
    @Column(name = "buyCarLimit")
    private int buyCarLimit;

    // 1：限行的城市
    @Column(name = "driveCarLimit")
    private int driveCarLimit;

    // 百度定位返回的城市编码
    @Column(name = "baidu_city_code")
    private String baidu_city_code;

    private boolean checked;

    /**
     * Defaults to false and only the four-argument constructor sets it; with no setter, it cannot
     * change after construction.
     */
    private boolean locationItem;

    public CityInfo2() {
    }

    /**
     * Leaves the plate prefix, plate prefix id, both limit flags and the location city code at
     * null or 0.
     */
    public CityInfo2(String cityCode, String cityName, String pid) {
        this.city_code = cityCode;
        this.city_name = cityName;
        this.pid = pid;
    }

    /**
     * locationItem为true时是城市列表顶部的“当前定位城市”条目
     */
    public CityInfo2(String cityCode, String cityName, String pid, boolean locationItem) {
        this(cityCode, cityName, pid);
        this.locationItem = locationItem;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPid() {
        return pid;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getShortNameId() {
        return shortNameId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLocationItem() {
        return locationItem;
    }
}
