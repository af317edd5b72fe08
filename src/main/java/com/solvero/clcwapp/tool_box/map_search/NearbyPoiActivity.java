/*
 * Base map screen for nearby places. Once the location is known, it requests the places around it,
 * draws the user's position plus one marker per place, and opens a detail page when a place marker
 * is tapped. Subclasses supply the request, the detail title, the parameter key for the place data
 * and the detail page path. places and the markers stay matched through the Bundle "index" each
 * marker carries, which is the place's position in the list. showPlaces rebuilds both from
 * scratch, and the tapped marker is remembered so the previous choice can go back to the normal
 * icon.
 */
package com.solvero.clcwapp.tool_box.map_search;

import android.os.Bundle;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.weex.extend.module.WXEventModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 附近地点：定位后把附近的地点标在地图上，点击标记打开该地点的详情页
 */
public abstract class NearbyPoiActivity extends BaseOverlayActivity {

    // 与地图上标记的"index"对应
    private List<HashMap<String, Object>> places = new ArrayList<>();
    private Marker chosenMarker;

    /** 查询附近地点的请求 */
    protected abstract RequestParams nearbyRequest(double lat, double lon);

    /** 详情页的标题、地点信息的参数名和js路径 */
    protected abstract String detailTitle();

    protected abstract String infoKey();

    protected abstract String detailPath();

    @Override
    protected void onLocationReady() {
        HttpClient.post(nearbyRequest(location.getLatitude(), location.getLongitude()), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                showPlaces(result.getJsonArray());
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                // Any failure, not only a network one, shows the network error state.
                super.onFailure(type, result);
                showNetError();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showPlaces(JSONArray array) {
        // The map, the list and the chosen marker are cleared together so indexes stay valid; a
        // leftover chosenMarker would point at an overlay already removed from the map.
        baiduMap.clear();
        places.clear();
        chosenMarker = null;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        // The own-position marker is added without extra info, which is how onMarkerTap tells it
        // apart from place markers.
        baiduMap.addOverlay(new MarkerOptions().position(here).icon(geoIcon));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(here).zoom(14).build()));
        int count = array == null ? 0 : array.length();
        for (int i = 0; i < count; i++) {
            JSONObject station = array.optJSONObject(i);
            if (station != null) {
                Bundle extra = new Bundle();
                // The index is places.size() rather than i, so skipped entries leave no gap. If
                // only entries 0 and 2 are valid, they get indexes 0 and 1, matching their
                // positions in places.
                extra.putInt("index", places.size());
                baiduMap.addOverlay(new MarkerOptions()
                        .position(new LatLng(station.optDouble("lat"), station.optDouble("lon")))
                        .icon(unchosenIcon)
                        .extraInfo(extra));
                // Added right after its marker, so the index stored just before equals this
                // entry's position in the list.
                places.add((HashMap<String, Object>) JsonUtil.toMap(station));
            }
        }
        // Also reached for a null array, since count is then 0.
        if (places.isEmpty()) {
            showNoData();
        }
    }

    @Override
    protected void onMarkerTap(Marker marker) {
        // 自己位置的标记没有"index"
        if (marker.getExtraInfo() == null) {
            return;
        }
        // Only one marker is highlighted at a time, so the previous one goes back to the unchosen
        // icon.
        if (chosenMarker != null) {
            chosenMarker.setIcon(unchosenIcon);
        }
        marker.setIcon(chosenIcon);
        chosenMarker = marker;

        HashMap<String, Object> params = new HashMap<>();
        params.put(WXEventModule.VIEW_TITLE, detailTitle());
        // Looks up the place by the marker's index, which depends on showPlaces having filled
        // places in the same pass that created the marker.
        params.put(infoKey(), places.get(marker.getExtraInfo().getInt("index")));
        // Passes the current location to the detail page along with the place data.
        params.put(WXEventModule.START_LOCATION, location);
        JsPageRouter.openJsPath(this, detailPath(), params);
    }
}
