/*
 * Specializes the nearby-places map screen for high-violation spots by overriding the base
 * activity's hooks. Those hooks supply the request built from a latitude and longitude, the detail
 * screen title, the info key and the detail page path.
 */
package com.solvero.clcwapp.tool_box.map_search.violation_area;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.tool_box.map_search.NearbyPoiActivity;
import com.solvero.weex.extend.module.WXEventModule;

import org.xutils.http.RequestParams;

/**
 * 违章高发地：定位后把附近的违章高发地点标在地图上，点击标记打开地点详情
 */
@JsPage(viewTitle = "违章高发地")
public class ViolationAreaActivity extends NearbyPoiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("违章高发地");
    }

    @Override
    protected RequestParams nearbyRequest(double lat, double lon) {
        // Coordinates are passed straight through, latitude first, to the nearby violation-points
        // request.
        return ApiRequests.getNearbyWzPoints(lat, lon);
    }

    @Override
    protected String detailTitle() {
        return "违章高发地详情";
    }

    @Override
    protected String infoKey() {
        return WXEventModule.VIOLATION_CAUTION_INFO;
    }

    @Override
    protected String detailPath() {
        return WXEventModule.TOOLSBOX_TRAFFICVIOLATIONCAUTIONMAP_DESCRIPTION;
    }
}
