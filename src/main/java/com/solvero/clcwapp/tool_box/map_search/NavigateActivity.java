/*
 * Runs turn-by-turn navigation between two points passed in a serialized map. onCreate parses the
 * points, shows a loading dialog and starts the navigation engine. A successful init applies
 * settings and plans a route. When the plan succeeds, the guide view becomes the content view and
 * the dialog closes. Lifecycle and back events are then forwarded to the navigation module. The
 * activity finishes when guidance ends or route planning fails, and also on bad input.
 */
package com.solvero.clcwapp.tool_box.map_search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.NaviModuleFactory;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.storage.FileUtil;
import com.solvero.appbase.util.system.Log;
import com.solvero.clcwapp.app_common.AppConfig;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.location.LocationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 百度导航activity
 */
@JsPage(viewTitle = "导航")
public class NavigateActivity extends BaseActivity {

    /**
     * These keys index the input_data map; the start key values are read in onCreate.
     */
    public static final String KEY_START_LAT="start_lat"; // 起点坐标纬度
    public static final String KEY_START_LON="start_lon"; // 起点坐标经度
    public static final String KEY_START_NAME="start_name"; // 起点坐标地址名称

    public static final String KEY_END_LAT="end_lat";
    public static final String KEY_END_LON="end_lon";
    public static final String KEY_END_NAME="end_name";

    // 导航引擎
    private BaiduNaviCommonModule naviModule;

    private LocationData startPoint;
    private LocationData endPoint;

    /**
     * Never reassigned here, so the common-module branches are the ones that run and the
     * BNRouteGuideManager branches stay inactive.
     */
    private boolean useCommonModule = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap map = (HashMap) getIntent().getSerializableExtra("input_data");
        if(map!=null){
            try {
                // Values are parsed via toString, so a Double 39.9 and a String "39.9" both yield
                // 39.9; a missing key throws, leaving that point null.
                double start_lat = Double.parseDouble(map.get(KEY_START_LAT).toString());
                double start_lon = Double.parseDouble(map.get(KEY_START_LON).toString());
                String start_name = (String) map.get(KEY_START_NAME);
                startPoint=new LocationData(start_lat,start_lon,start_name);

                double end_lat = Double.parseDouble(map.get(KEY_END_LAT).toString());
                double end_lon = Double.parseDouble(map.get(KEY_END_LON).toString());
                String end_name = (String) map.get(KEY_END_NAME);
                // If only the end values fail to parse, startPoint is set but endPoint stays null,
                // and the check below still rejects the input.
                endPoint=new LocationData(end_lat,end_lon,end_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Either point missing or unparseable gives a toast and ends the screen before any engine
        // work.
        if(startPoint==null || endPoint==null){
            Toast.show("地点坐标信息有误");
            finish();
            return;
        }


        // 启动加载框
        getLoadingDialogManager().show();
        // 设置当前app是否打印导航引擎产生的日志
        BNOuterLogUtil.setLogSwitcher(AppConfig.debugMode);
        // The loading dialog shown above closes on auth failure, init failure, or once
        // startGuideView runs.
        initNaviEngine();
    }

    /**
     * Starts navigation in the external map app with web navigation turned off; it returns that
     * call's result, or false if it throws.
     */
    private boolean openExternalNavi(){
        LatLng pt1 = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
        LatLng pt2 = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
        NaviParaOption para = new NaviParaOption()
                .startPoint(pt1)
                .endPoint(pt2)
                .startName(startPoint.getName())
                 .endName(endPoint.getName());
        try {
            BaiduMapNavigation.setSupportWebNavi(false);
            return BaiduMapNavigation.openBaiduMapNavi(para, x.app());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 引擎初始化
     */
    private void initNaviEngine(){
        // The engine keeps its data under the app root directory with the folder name baiduMap;
        // TTS events go to ttsHandler and ttsListener.
        BaiduNaviManager.getInstance().init(this, FileUtil.getRootDir().getAbsolutePath(), "baiduMap", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 counts as a successful key check; any other status logs the
                // message and closes the loading dialog.
                if (0 == status) {
                    Log.common.info(  "百度导航 key 校验成功");
                } else {
                    Log.common.info("key校验失败, " + msg);
                    getLoadingDialogManager().dismiss();
                }
            }

            public void initSuccess() {
                Log.common.info("百度导航引擎初始化成功");
                // 配置导航引擎参数
                configureNaviSettings();
                // 导航到目的地
                launchRouteGuide();
            }

            public void initStart() {
                Log.common.info("百度导航引擎初始化开始");
            }

            public void initFailed() {
                String msg = "百度导航引擎初始化失败";
                Log.common.info(msg);
                getLoadingDialogManager().dismiss();
            }
        }, null, ttsHandler, ttsListener);
    }

    private void configureNaviSettings(){
        // Each navigation setting here receives the value 1.
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    private void launchRouteGuide(){
        // BNRoutePlanNode takes longitude before latitude, the reverse of LocationData's order;
        // both points are given as BD09LL coordinates.
        BNRoutePlanNode startNode = new BNRoutePlanNode(startPoint.getLongitude(), startPoint.getLatitude(),  startPoint.getName(), null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode endNode = new BNRoutePlanNode(endPoint.getLongitude(), endPoint.getLatitude(), endPoint.getName(), null, BNRoutePlanNode.CoordinateType.BD09LL);
        List<BNRoutePlanNode> list=new ArrayList<>();
        list.add(startNode);
        list.add(endNode);
        BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
                new BaiduNaviManager.RoutePlanListener() {
                    @Override
                    public void onJumpToNavigator() {
                        // The guide view is created only after planning succeeds, so naviModule is
                        // null until then.
                        startGuideView();
                    }
                    @Override
                    public void onRoutePlanFailed() {
                        Toast.show("算路失败");
                        // A failed plan closes the activity, and with it any loading dialog.
                        finish();
                    }
                });
    }

    private void startGuideView(){
        View naviView = null;
        if(useCommonModule){
            // If the factory returns null, no view replaces the content, but the loading dialog
            // still closes below.
            naviModule = NaviModuleFactory.getNaviModuleManager().getNaviCommonModule(0, this, 5, navigationListener);
            if (naviModule != null) {
                naviModule.onCreate();
                naviView = naviModule.getView();
            }
        }else {
            naviView = BNRouteGuideManager.getInstance().onCreate(this, navigationListener);
        }
        if(naviView!=null){
            setContentView(naviView);
        }
        getLoadingDialogManager().dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(useCommonModule){
            // Before route planning succeeds naviModule is null, so these lifecycle forwards do
            // nothing until the guide view exists.
            if(naviModule!=null){
                naviModule.onStart();
            }
        }else {
            BNRouteGuideManager.getInstance().onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(useCommonModule){
            if(naviModule!=null){
                naviModule.onResume();
            }
        }else {
            BNRouteGuideManager.getInstance().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(useCommonModule){
            if(naviModule!=null){
                naviModule.onPause();
            }
        }else {
            BNRouteGuideManager.getInstance().onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the navigation module exists, super is not called and back goes to the module. The
        // activity then closes via onNaviGuideEnd or a failed route plan.
        if(useCommonModule){
            if(naviModule!=null){
                naviModule.onBackPressed(false);
            }else {
                super.onBackPressed();
            }
        }else {
            BNRouteGuideManager.getInstance().onBackPressed(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs before the navigation module is destroyed.
        super.onDestroy();
        if(useCommonModule){
            if(naviModule!=null){
                naviModule.onDestroy();
            }
        }else {
            BNRouteGuideManager.getInstance().onDestroy();
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Callers pass coordinates under the KEY_ constants; the values may be numbers or numeric
     * strings, since onCreate parses their text form.
     */
    public static void start(Context context,final HashMap<String,Object> map){
        Intent intent=new Intent(context,NavigateActivity.class);
        intent.putExtra("input_data",map);
        context.startActivity(intent);
    }

    // TTS播放回调Handler
    private Handler ttsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 1: {
                    Log.common.info("Handler : TTS play start");
                    break;
                }
                case 2: {
                    Log.common.info("Handler : TTS play end");
                    break;
                }
                default:
                    break;
            }
        }
    };

    private BaiduNaviManager.TTSPlayStateListener ttsListener=new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playStart() {
            Log.common.info("TTSPlayStateListener : TTS play start");
        }

        @Override
        public void playEnd() {
            Log.common.info("TTSPlayStateListener : TTS play end");
        }
    };

    private BNRouteGuideManager.OnNavigationListener navigationListener = new BNRouteGuideManager.OnNavigationListener() {

        @Override
        public void onNaviGuideEnd() {
            // Ending guidance closes the activity.
            NavigateActivity.this.finish();
        }

        @Override
        public void notifyOtherAction(int actionType, int i1, int i2, Object obj) {
            // Action type 0 is logged as arrival; every action is then logged with its arguments.
            if (actionType == 0) {
                Log.common.info("notifyOtherAction actionType = " + actionType + ",导航到达目的地！");
            }
            Log.common.info("actionType:" + actionType + "arg1:" + i1 + "arg2:" + i2
                    + "obj:" + obj.toString());
        }
    };

    /**
     * Time in milliseconds of the last back click that came more than 2000 ms after the one
     * recorded before it.
     */
    private long lastBackPressTime=0;
    @Override
    protected boolean onBackButtonClicked(View v) {
        long currentTime = System.currentTimeMillis();
        // The timestamp updates only when more than 2000 ms have passed; both branches call
        // handleBack, and the method returns true in every case.
        if (currentTime - lastBackPressTime > 2000) {
            handleBack();
            lastBackPressTime = System.currentTimeMillis();
        }else {
            handleBack();
        }
        return true;
    }

    /**
     * Same routing as onBackPressed, except that without a module the activity finishes directly.
     */
    private void handleBack(){
        if (useCommonModule) {
            if (naviModule != null) {
                naviModule.onBackPressed(false);
            } else {
                finish();
            }
        } else {
            BNRouteGuideManager.getInstance().onBackPressed(false);
        }
    }
}
