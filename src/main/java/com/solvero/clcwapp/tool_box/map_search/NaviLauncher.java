/*
 * Turns a map of start and end coordinates and names into a Baidu navigation request and reports
 * the outcome as one of three string codes. Input parsing and the navigation launch sit in
 * separate try blocks. Bad input therefore yields DATA_ERROR_RESULT before any navigation call,
 * while a failure during the launch itself yields SDK_RESULT.
 */
package com.solvero.clcwapp.tool_box.map_search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.solvero.clcwapp.app_common.location.LocationData;

import java.util.HashMap;

import org.xutils.x;

public class NaviLauncher {

    public static final String DATA_ERROR_RESULT = "open_result_data_error";
    public static final String BAIDU_APP_RESULT = "open_result_baiduapp";
    public static final String SDK_RESULT = "open_result_sdk";

    /**
     * 打开导航
     */
    public static String openNavigation(HashMap<String, Object> dataMap) {
        // Both stay null when dataMap is null, and the check below turns that into
        // DATA_ERROR_RESULT.
        LocationData startLoc = null, endLoc = null;
        try {
            if (dataMap != null) {
                // A coordinate is accepted if its toString parses as a double, e.g. a Double 39.9
                // or the String "39.9". A missing key makes get return null and toString throw;
                // that, an unparsable number or a non-String name all land in the catch below.
                double startLat = Double.parseDouble(dataMap.get("start_lat").toString());
                double startLon = Double.parseDouble(dataMap.get("start_lon").toString());
                String startName = (String) dataMap.get("start_name");
                startLoc = new LocationData(startLat, startLon, startName);

                double endLat = Double.parseDouble(dataMap.get("end_lat").toString());
                double endLon = Double.parseDouble(dataMap.get("end_lon").toString());
                String endName = (String) dataMap.get("end_name");
                endLoc = new LocationData(endLat, endLon, endName);
            }
            if (startLoc == null || endLoc == null) {
                return DATA_ERROR_RESULT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DATA_ERROR_RESULT;
        }
        LatLng startLatLng = new LatLng(startLoc.getLatitude(), startLoc.getLongitude());
        LatLng endLatLng = new LatLng(endLoc.getLatitude(), endLoc.getLongitude());
        //构建 导航参数
        NaviParaOption para = new NaviParaOption()
                .startPoint(startLatLng).endPoint(endLatLng)
                .startName(startLoc.getName()).endName(endLoc.getName());
        String result;
        try {
            // Web navigation is switched off before each launch. openBaiduMapNavi returning true
            // maps to BAIDU_APP_RESULT; false or a thrown exception maps to SDK_RESULT.
            BaiduMapNavigation.setSupportWebNavi(false);
            result = BaiduMapNavigation.openBaiduMapNavi(para, x.app()) ? BAIDU_APP_RESULT : SDK_RESULT;
        } catch (Exception e) {
            e.printStackTrace();
            result = SDK_RESULT;
        }
        return result;
    }
}
