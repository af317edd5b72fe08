// Stand-in for the Baidu navigation SDK route point: longitude first, then latitude.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public enum CoordinateType {
        GCJ02, WGS84, BD09_MC, BD09LL
    }
}
