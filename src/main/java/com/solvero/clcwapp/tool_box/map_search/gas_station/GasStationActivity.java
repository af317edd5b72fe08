package com.solvero.clcwapp.tool_box.map_search.gas_station;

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
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.tool_box.map_search.BaseOverlayActivity;
import com.solvero.weex.extend.module.WXEventModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加油站：定位后把附近的加油站标在地图上，点击标记打开加油站详情
 */
@JsPage(viewTitle = "加油站")
public class GasStationActivity extends BaseOverlayActivity {

    // 与地图上标记的"index"对应
    private List<HashMap<String, Object>> stations = new ArrayList<>();
    private Marker chosenMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("加油站");
    }

    @Override
    protected void onLocationReady() {
        HttpClient.post(ApiRequests.getNearbyOil(location.getLatitude(), location.getLongitude()), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                showStations(result.getJsonArray());
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                showNetError();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showStations(JSONArray array) {
        baiduMap.clear();
        stations.clear();
        chosenMarker = null;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        baiduMap.addOverlay(new MarkerOptions().position(here).icon(geoIcon));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(here).zoom(14).build()));
        int count = array == null ? 0 : array.length();
        for (int i = 0; i < count; i++) {
            JSONObject station = array.optJSONObject(i);
            if (station != null) {
                Bundle extra = new Bundle();
                extra.putInt("index", stations.size());
                baiduMap.addOverlay(new MarkerOptions()
                        .position(new LatLng(station.optDouble("lat"), station.optDouble("lon")))
                        .icon(unchosenIcon)
                        .extraInfo(extra));
                stations.add((HashMap<String, Object>) JsonUtil.toMap(station));
            }
        }
        if (stations.isEmpty()) {
            showNoData();
        }
    }

    @Override
    protected void onMarkerTap(Marker marker) {
        // 自己位置的标记没有"index"
        if (marker.getExtraInfo() == null) {
            return;
        }
        if (chosenMarker != null) {
            chosenMarker.setIcon(unchosenIcon);
        }
        marker.setIcon(chosenIcon);
        chosenMarker = marker;

        HashMap<String, Object> params = new HashMap<>();
        params.put(WXEventModule.VIEW_TITLE, "加油站详情");
        params.put(WXEventModule.GASSTATION_INFO, stations.get(marker.getExtraInfo().getInt("index")));
        params.put(WXEventModule.START_LOCATION, location);
        JsPageRouter.openJsPath(this, WXEventModule.TOOLSBOX_GASSTATIONMAP_DESCRIPTION, params);
    }
}
