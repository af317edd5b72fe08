/*
 * Holds one swap request as read from JSON with Gson. It is the row item of the swap list and the
 * source of the detail screen's fields. Each field is mapped to a JSON key with @SerializedName
 * and marked @Expose, so a Gson set to exclude fields without @Expose still reads them. Every
 * value, mileage and times included, is a String and is shown as received.
 */
package com.solvero.clcwapp.business_unit.swap_car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwapCarRecord {
    /**
     * Kept as a String like every other field, so no number or date parsing happens when the JSON
     * is read.
     */
    @Expose
    @SerializedName("chg_id")
    private String id;
    @Expose
    @SerializedName("chg_no")
    private String number;
    /**
     * Shown as text on the detail screen next to "置换状态".
     */
    @Expose
    @SerializedName("chg_status")
    private String status;
    /**
     * The series, registration time, mileage and location fields describe the user's current car
     * and make up the detail screen's second group.
     */
    @Expose
    @SerializedName("cur_car_series")
    private String currentCarSeries;
    @Expose
    @SerializedName("cur_reg_time")
    private String currentRegTime;
    @Expose
    @SerializedName("cur_mileage")
    private String currentMileage;
    @Expose
    @SerializedName("cur_location")
    private String currentLocation;
    /**
     * These fields, down to budget, are read from the record but are not shown by the detail
     * screen.
     */
    @Expose
    @SerializedName("chg_new_and_old_type")
    private String changeType;
    @Expose
    @SerializedName("chg_car_type")
    private String carType;
    @Expose
    @SerializedName("chg_car_brand")
    private String carBrand;
    @Expose
    @SerializedName("chg_car_age")
    private String carAge;
    @Expose
    @SerializedName("chg_budget")
    private String budget;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    /**
     * Shown on the detail screen as "提交时间".
     */
    @Expose
    @SerializedName("create_time")
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentCarSeries() {
        return currentCarSeries;
    }

    public void setCurrentCarSeries(String currentCarSeries) {
        this.currentCarSeries = currentCarSeries;
    }

    public String getCurrentRegTime() {
        return currentRegTime;
    }

    public void setCurrentRegTime(String currentRegTime) {
        this.currentRegTime = currentRegTime;
    }

    public String getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(String currentMileage) {
        this.currentMileage = currentMileage;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarAge() {
        return carAge;
    }

    public void setCarAge(String carAge) {
        this.carAge = carAge;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
