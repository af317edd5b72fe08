/*
 * Location and city record that Gson reads and writes under the @SerializedName keys. load, exists
 * and save all use the same key "location_data" in the appbase SharedPreferences wrapper, so only
 * one location is stored at a time and each save replaces it. It is Serializable, so it can also
 * be put into an Intent or Bundle.
 */
package com.solvero.clcwapp.app_common.location;

import com.solvero.appbase.util.storage.SharedPreferences;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 定位数据
 */
public class LocationData implements Serializable {
    @Expose
    @SerializedName("latitude")
    private double latitude; //纬度

    @Expose
    @SerializedName("longitude")
    private double longitude; //经度

    @Expose
    @SerializedName("name")
    private String name; //点名

    @Expose
    @SerializedName("address")
    private String address; //地址

    @Expose
    @SerializedName("province_code")
    private String provinceCode; //省code

    @Expose
    @SerializedName("province_name")
    private String provinceName; //省

    @Expose
    @SerializedName("city_code")
    private String cityCode; //地市Code

    @Expose
    @SerializedName("city_name")
    private String cityName; //地市

    /**
     * 默认地址 北京
     */
    public static LocationData createDefault() {
        // Only the city code and name are set; latitude and longitude stay 0.0, and the address,
        // name and province fields stay null.
        return new LocationData("110000", "北京");
    }

    public LocationData() {

    }

    /**
     * Coordinates stay at 0.0, so callers cannot tell this record from one at latitude 0,
     * longitude 0 by the numbers alone.
     */
    public LocationData(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    /**
     * City and province fields stay null; they have to be filled through the setters before the
     * record is useful for city lookups.
     */
    public LocationData(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * exists() treats a null from this same lookup as "nothing saved", so callers should expect
     * null here.
     */
    public static LocationData load() {
        return SharedPreferences.getObject("location_data", LocationData.class);
    }

    public static boolean exists() {
        // Performs the full read and deserialisation just to test for presence.
        return SharedPreferences.getObject("location_data", LocationData.class) != null;
    }

    public boolean save() {
        // Returns the storage wrapper's result and overwrites any location saved earlier.
        return SharedPreferences.putObject("location_data", this);
    }

    @Override
    public String toString() {
        // The province code and name are not included in this text.
        return "LocationData{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", city_code='" + cityCode + '\'' +
                ", city_name='" + cityName + '\'' +
                '}';
    }
}
