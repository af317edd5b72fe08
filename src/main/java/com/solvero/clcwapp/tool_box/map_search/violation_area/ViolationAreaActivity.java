package com.solvero.clcwapp.tool_box.map_search.violation_area;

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
 * 违章高发地：定位后把附近的违章高发地点标在地图上，点击标记打开地点详情
 */
@JsPage(viewTitle = "违章高发地")
public class ViolationAreaActivity extends BaseOverlayActivity {

    // 与地图上标记的"index"对应
    private List<HashMap<String, Object>> points = new ArrayList<>();
    private Marker chosenMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("违章高发地");
    }

    @Override
    protected void onLocationReady() {
        HttpClient.post(ApiRequests.getNearbyWzPoints(location.getLatitude(), location.getLongitude()), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                showPoints(result.getJsonArray());
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                showNetError();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showPoints(JSONArray array) {
        baiduMap.clear();
        points.clear();
        chosenMarker = null;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        baiduMap.addOverlay(new MarkerOptions().position(here).icon(geoIcon));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(here).zoom(14).build()));
        int count = array == null ? 0 : array.length();
        for (int i = 0; i < count; i++) {
            JSONObject point = array.optJSONObject(i);
            if (point != null) {
                Bundle extra = new Bundle();
                extra.putInt("index", points.size());
                baiduMap.addOverlay(new MarkerOptions()
                        .position(new LatLng(point.optDouble("lat"), point.optDouble("lon")))
                        .icon(unchosenIcon)
                        .extraInfo(extra));
                points.add((HashMap<String, Object>) JsonUtil.toMap(point));
            }
        }
        if (points.isEmpty()) {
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
        params.put(WXEventModule.VIEW_TITLE, "违章高发地详情");
        params.put(WXEventModule.VIOLATION_CAUTION_INFO, points.get(marker.getExtraInfo().getInt("index")));
        params.put(WXEventModule.START_LOCATION, location);
        JsPageRouter.openJsPath(this, WXEventModule.TOOLSBOX_TRAFFICVIOLATIONCAUTIONMAP_DESCRIPTION, params);
    }
}
