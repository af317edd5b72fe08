/*
 * Serializable latitude and longitude pair for Gson; the longitude is read from and written to the
 * JSON key lontitude.
 */
package com.solvero.appbase.model.lbs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 经纬度坐标对象
 */

public class CoorDinatesModel implements Serializable {
    /**纬度*/
    @Expose
    @SerializedName(value = "latitude")
    private double latitude;

    /**经度*/
    @Expose
    @SerializedName(value = "lontitude")
    private double longitude;

    /**
     * Takes latitude first, then longitude.
     */
    public CoorDinatesModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static CoorDinatesModel getDefault(){
        // Builds a fresh instance with fixed values on every call.
        return new CoorDinatesModel(40.006969, 116.393980);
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
}
