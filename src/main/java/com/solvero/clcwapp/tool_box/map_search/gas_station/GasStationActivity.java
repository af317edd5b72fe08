/*
 * Gas-station version of the nearby-places map. It supplies the nearby-oil request for the given
 * coordinates, the detail title, the gas-station info key and the detail page path, and sets the
 * screen title. NearbyPoiActivity does the loading, the marker drawing and the tap handling.
 */
package com.solvero.clcwapp.tool_box.map_search.gas_station;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.tool_box.map_search.NearbyPoiActivity;
import com.solvero.weex.extend.module.WXEventModule;

import org.xutils.http.RequestParams;

/**
 * 加油站：定位后把附近的加油站标在地图上，点击标记打开加油站详情
 */
@JsPage(viewTitle = "加油站")
public class GasStationActivity extends NearbyPoiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("加油站");
    }

    @Override
    protected RequestParams nearbyRequest(double lat, double lon) {
        return ApiRequests.getNearbyOil(lat, lon);
    }

    @Override
    protected String detailTitle() {
        return "加油站详情";
    }

    @Override
    protected String infoKey() {
        return WXEventModule.GASSTATION_INFO;
    }

    @Override
    protected String detailPath() {
        return WXEventModule.TOOLSBOX_GASSTATIONMAP_DESCRIPTION;
    }
}
