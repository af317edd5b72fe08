// Stand-in for the Baidu map SDK indoor place entry.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiIndoorInfo {

    public LatLng latLng;
}
