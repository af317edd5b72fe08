/*
 * Keeps track of a group of overlays it has added to a map, so they can be replaced or removed as
 * one set. It also implements the map's marker and polyline click listeners for subclasses.
 * addToMap always removes the previous set before drawing the options from buildOverlayOptions,
 * and zoomToSpan fits the view to the markers in the current set.
 */
package com.solvero.clcwapp.tool_box.map_search.indoor_poi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组地图覆盖物：子类给出覆盖物选项，本类负责加到地图、从地图移除和缩放到全部标记可见
 */
public abstract class BaseOverlay implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap baiduMap;
    // 已加到地图上的覆盖物
    protected List<Overlay> overlayList = new ArrayList<>();

    public BaseOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物选项，可为null
     */
    public abstract List<OverlayOptions> buildOverlayOptions();

    /**
     * 先移除上次加的覆盖物，再把buildOverlayOptions的结果加到地图
     */
    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = buildOverlayOptions();
        // A null options list leaves the map with no overlays from this object, since the old ones
        // were already removed.
        if (options != null) {
            for (OverlayOptions option : options) {
                overlayList.add(baiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlayList) {
            overlay.remove();
        }
        // Cleared after removal so that a later removeFromMap or zoomToSpan does not act on
        // overlays that are already gone.
        overlayList.clear();
    }

    /**
     * 缩放地图，使所有标记都在视野内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasMarker = false;
        for (Overlay overlay : overlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                hasMarker = true;
            }
        }
        // With no markers, for example only polylines or an empty set, the map keeps its current
        // view and no empty bounds are applied.
        if (hasMarker) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
