/*
 * Serializable city record mapped from the JSON keys city_code and city_name, with a fixed
 * fallback city from getDefaultCity.
 */
package com.solvero.appbase.model.lbs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 城市实体
 */
public class CityModel implements Serializable{
    /**城市编号*/
    @Expose
    @SerializedName(value = "city_code")
    private String cityCode;

    /**城市名称*/
    @Expose
    @SerializedName(value = "city_name")
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public static CityModel getDefaultCity(){
        // Builds a new instance on each call, so a caller changing it does not alter later
        // defaults.
        return new CityModel("110000", "北京");
    }

    public CityModel() {
    }

    public CityModel(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        // Labels values with the JSON key names, e.g. CityModel{city_code='110000',
        // city_name='北京'} for the default city.
        return "CityModel{" +
                "city_code='" + cityCode + '\'' +
                ", city_name='" + cityName + '\'' +
                '}';
    }
}
