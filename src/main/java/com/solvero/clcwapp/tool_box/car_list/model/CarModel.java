/*
 * Maps a row of au_car_model and its JSON form, the lowest level of the hierarchy below CarSeries.
 * DbDataSource.loadSeries selects a series' models by series_id and groups them under headers
 * built from year. It turns each model into a CarListItem of model_id and name; the price, engine
 * and gearbox fields go through the accessors here but are not read by the list code.
 */
package com.solvero.clcwapp.tool_box.car_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "au_car_model")
public class CarModel {

    /**
     * Text primary key with autoGen = false, so it must be supplied before a save. It becomes the
     * CarListItem id of a listed model.
     */
    @Expose
    @SerializedName("model_id")
    @Column(name = "model_id", isId = true, autoGen = false)
    private String model_id;


    /**
     * Compared with the selected series' id in loadSeries. CarSeries keeps that id as a String,
     * while this side is an int.
     */
    @Expose
    @SerializedName("series_id")
    @Column(name = "series_id")
    private int series_id;

    @Expose
    @SerializedName("name")
    @Column(name = "name")
    private String name;

    /**
     * Kept as a String, so the ordering and the group-change test in loadSeries compare text, not
     * numbers. A header reads the year followed by 款, for example 2016款.
     */
    @Expose
    @SerializedName("year")
    @Column(name = "year")
    private String year;

    @Expose
    @SerializedName("refer_price")
    @Column(name = "refer_price")
    private double refer_price;


    @Expose
    @SerializedName("air_inlet_form")
    @Column(name = "air_inlet_form")
    private String air_inlet_form;

    @Expose
    @SerializedName("gearbox")
    @Column(name = "gearbox")
    private int gearbox;

    @Expose
    @SerializedName("gear")
    @Column(name = "gear")
    private int gear;

    @Expose
    @SerializedName("car_cc")
    @Column(name = "car_cc")
    private String car_cc;

    @Expose
    @SerializedName("consumption")
    @Column(name = "consumption")
    private float consumption;


    /**
     * loadSeries lists only models whose status is 0.
     */
    @Expose
    @SerializedName("status")
    @Column(name = "status")
    private int status;

    @Expose
    @SerializedName("update_time")
    @Column(name = "update_time")
    private String update_time;


    public CarModel() {
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public double getRefer_price() {
        return refer_price;
    }

    public void setRefer_price(double refer_price) {
        this.refer_price = refer_price;
    }

    public String getAir_inlet_form() {
        return air_inlet_form;
    }

    public void setAir_inlet_form(String air_inlet_form) {
        this.air_inlet_form = air_inlet_form;
    }

    public int getGearbox() {
        return gearbox;
    }

    public void setGearbox(int gearbox) {
        this.gearbox = gearbox;
    }

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public String getCar_cc() {
        return car_cc;
    }

    public void setCar_cc(String car_cc) {
        this.car_cc = car_cc;
    }

    public float getConsumption() {
        return consumption;
    }

    public void setConsumption(float consumption) {
        this.consumption = consumption;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
