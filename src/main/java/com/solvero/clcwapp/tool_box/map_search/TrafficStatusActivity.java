/*
 * Shows a Baidu map with the live traffic layer on and centres it on the device position once.
 * onCreate takes the map from the layout's map fragment, then starts a LocationHelper with this
 * activity as its callback. The map is assigned before the helper starts, which onLocated relies
 * on. The first onLocated or onError stops the helper, and onDestroy stops and releases it.
 */
package com.solvero.clcwapp.tool_box.map_search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.location2.LocationCallback;
import com.solvero.clcwapp.app_common.location2.LocationHelper;
import com.solvero.clcwapp.app_common.navigation.JsPage;

@JsPage(viewTitle = "实时路况")
public class TrafficStatusActivity extends BaseActivity implements LocationCallback {

    private LocationHelper presenter;
    private BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("实时路况");
        SupportMapFragment mapFragment = (SupportMapFragment)  getSupportFragmentManager()
                .findFragmentById(R.id.fragment_map);
        baiduMap = mapFragment.getBaiduMap();
        baiduMap.setTrafficEnabled(true);
        presenter = new LocationHelper(this);
        presenter.start();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        // onCreate looks up R.id.fragment_map right after super.onCreate, so this layout must
        // contain that fragment.
        return R.layout.activity_content_road_condition;
    }

    /**
     * Starts this activity with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TrafficStatusActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onLocated(LocationData data) {
        // Centres on the fix at zoom 15, adds a marker drawn from R.mipmap.icon_geo and animates
        // the camera there. It then stops the helper, so the map shows one fix rather than
        // tracking movement.
        LatLng location = new LatLng(data.getLatitude(), data.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();//地图状态生成器
        builder.target(location)//地图目标点，目标点为用户当前位置
                .zoom(15.0f);//设置地图缩放

        BitmapDescriptor bdGeo = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        OverlayOptions ooA = new MarkerOptions().position(location).icon(bdGeo);
        baiduMap.addOverlay(ooA);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onError(String msg) {
        // An error also stops the helper; no marker is added and the map is not recentred.
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the helper never having been assigned; release follows stop, and
        // both run before the superclass teardown.
        if (presenter != null) {
            presenter.stop();
            presenter.release();
        }
        super.onDestroy();
    }
}
