/*
 * Builds numbered markers for an indoor POI search result and routes marker taps back to the POI's
 * list position. setResult stores the result, and buildOverlayOptions turns it into marker
 * options. onMarkerClick reads the index saved on a tapped marker and passes it to onItemClick,
 * which returns false here and can be overridden.
 */
package com.solvero.clcwapp.tool_box.map_search.indoor_poi;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.poi.PoiIndoorResult;

import java.util.ArrayList;
import java.util.List;

public class IndoorPoiOverlay extends BaseOverlay {

    private PoiIndoorResult result = null;
    private static final int MAX_MARKERS = 10;

    public IndoorPoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setResult(PoiIndoorResult result) {
        this.result = result;
    }

    @Override
	public final List<OverlayOptions> buildOverlayOptions() {
        // Returns null, not an empty list, when no result or POI list is set.
        List<OverlayOptions> markerOptions = null;
        if (result != null && result.getmArrayPoiInfo() != null) {
            markerOptions = new ArrayList<OverlayOptions>();
            int keyNum = 0;
            // POIs without a latLng are skipped and not counted, so the bundle index is the
            // position in the full list while the icon number counts markers, from 1 up to
            // MAX_MARKERS. If entry 0 lacks coordinates and entries 1 and 2 have them, they get
            // Icon_mark1.png with index 1 and Icon_mark2.png with index 2.
            for (int i = 0; i < result.getmArrayPoiInfo().size() && keyNum < MAX_MARKERS; i++) {
                if (result.getmArrayPoiInfo().get(i).latLng != null) {
                    keyNum++;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", i);
                    markerOptions.add(new MarkerOptions().icon(
                            BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark"
                                    + keyNum + ".png")).extraInfo(bundle)
                            .position(result.getmArrayPoiInfo().get(i).latLng));
                }
            }
        }
        return markerOptions;
    }

    public PoiIndoorResult getResult() {
        return this.result;
    }

    public boolean onItemClick(int index) {
        return false;
    }

    @Override
	public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Taps on markers that are not in the inherited overlayList, or that carry no extra info,
        // return false.
        if (overlayList.contains(marker)) {
            if(marker.getExtraInfo() != null){
                return onItemClick(marker.getExtraInfo().getInt("index"));
            }
        }
        return false;
    }
}
