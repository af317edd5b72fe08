/*
 * Parking-lot version of the nearby-places map. It supplies the nearby-parks request for the given
 * coordinates, the detail title, the park info key and the detail page path, and sets the screen
 * title. NearbyPoiActivity does the loading, the marker drawing and the tap handling.
 */
package com.solvero.clcwapp.tool_box.map_search.park;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.tool_box.map_search.NearbyPoiActivity;
import com.solvero.weex.extend.module.WXEventModule;

import org.xutils.http.RequestParams;

/**
 * 停车场：定位后把附近的停车场标在地图上，点击标记打开停车场详情
 */
@JsPage(viewTitle = "停车场")
public class ParkSearchActivity extends NearbyPoiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("停车场");
    }

    @Override
    protected RequestParams nearbyRequest(double lat, double lon) {
        return ApiRequests.getNearbyParks(lat, lon);
    }

    @Override
    protected String detailTitle() {
        return "停车场详情";
    }

    @Override
    protected String infoKey() {
        return WXEventModule.PARK_INFO;
    }

    @Override
    protected String detailPath() {
        return WXEventModule.TOOLSBOX_CARPARKMAP_DESCRIPTION;
    }
}
