/*
 * Draws POI search results as numbered markers, at most ten, and maps taps on them back to each
 * POI's position in the result list. setData stores the result, and addToMap from BaseOverlay
 * builds the markers. onMarkerClick forwards taps to onPoiClick, which subclasses override.
 * Polyline taps are not handled.
 */
package com.solvero.clcwapp.tool_box.map_search.indoor_poi;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 把POI检索结果画成编号标记（最多10个），点击标记时回调onPoiClick
 */
public class MarkerOverlay extends BaseOverlay {

    private static final int MAX_MARKERS = 10;
    private PoiResult poiResult;

    public MarkerOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    @Override
    public final List<OverlayOptions> buildOverlayOptions() {
        if (poiResult == null || poiResult.getAllPoi() == null) {
            // With no result or no POI list this returns null, which addToMap treats as nothing to
            // draw.
            return null;
        }
        List<OverlayOptions> markerOptions = new ArrayList<>();
        List<PoiInfo> pois = poiResult.getAllPoi();
        // markNum counts the markers drawn and picks the icon number, while i stays the position
        // in the list.
        int markNum = 0;
        // 没有坐标的POI不画也不编号，"index"保存它在getAllPoi()里的位置
        for (int i = 0; i < pois.size() && markNum < MAX_MARKERS; i++) {
            if (pois.get(i).location != null) {
                // For example, if POIs 0 and 2 have coordinates and POI 1 does not, the markers
                // are Icon_mark1.png with index 0 and Icon_mark2.png with index 2.
                markNum++;
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                markerOptions.add(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + markNum + ".png"))
                        .extraInfo(bundle)
                        .position(pois.get(i).location));
            }
        }
        return markerOptions;
    }

    /**
     * 点击第index个POI的标记，默认不处理
     */
    public boolean onPoiClick(int index) {
        // Returning false leaves the tap unconsumed, the same value given for markers that do not
        // belong to this overlay.
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // contains limits handling to markers this overlay added, so any other marker gets false.
        // The extra-info check skips markers that carry no index.
        if (overlayList.contains(marker) && marker.getExtraInfo() != null) {
            return onPoiClick(marker.getExtraInfo().getInt("index"));
        }
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
