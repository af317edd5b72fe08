// Stand-in for the Baidu location SDK fix. With no device, a fix is always a GPS fix at one place
// taken from Java system properties (see LocationClient); defaults are a fixed place in Beijing.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    // Result types.
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /** System property: latitude in degrees. */
    static final String PROP_LAT = "clcw.location.lat";
    /** System property: longitude in degrees. */
    static final String PROP_LNG = "clcw.location.lng";
    /** System property: the SDK city code of the place. */
    static final String PROP_CITY_CODE = "clcw.location.cityCode";
    /** System property: the address of the place. */
    static final String PROP_ADDRESS = "clcw.location.address";

    static final double DEFAULT_LAT = 39.9087;
    static final double DEFAULT_LNG = 116.3975;
    static final String DEFAULT_CITY_CODE = "131";
    static final String DEFAULT_ADDRESS = "北京市东城区东长安街";

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String time;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, String time, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.address = address;
    }

    /** A GPS fix, now, at the place the system properties name. */
    static BDLocation currentFix() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return new BDLocation(TypeGpsLocation,
                doubleProperty(PROP_LAT, DEFAULT_LAT),
                doubleProperty(PROP_LNG, DEFAULT_LNG),
                time,
                new Address(stringProperty(PROP_CITY_CODE, DEFAULT_CITY_CODE),
                        stringProperty(PROP_ADDRESS, DEFAULT_ADDRESS)));
    }

    private static double doubleProperty(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String stringProperty(String key, String fallback) {
        String value = System.getProperty(key);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    public int getLocType() {
        return locType;
    }

    /** When the fix was made, as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Never null. */
    public Address getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", time=" + time + ", lat=" + latitude
                + ", lng=" + longitude + ", " + address + "}";
    }
}
