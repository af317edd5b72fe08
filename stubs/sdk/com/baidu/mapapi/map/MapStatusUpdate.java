// Stand-in for the Baidu map SDK camera change: turns the current state into the next one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final MapStatus status;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, Float zoom, LatLngBounds bounds) {
        this.status = status;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (zoom != null) {
            builder.zoom(zoom);
        }
        if (bounds != null) {
            builder.target(bounds.getCenter());
        }
        return builder.build();
    }
}
