// Stand-in for the Baidu map SDK hand-over of a navigation to the Baidu Map app. It asks the
// device for the app: when installed, the route is handed to it by its URI scheme; otherwise it
// throws BaiduMapAppNotSupportNaviException (web navigation is off unless turned on).
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {

    static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";

    private static boolean supportWebNavi;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || option.startPoint == null || option.endPoint == null) {
            throw new IllegalArgumentException("start point or end point can not be null");
        }
        String origin = option.startPoint.latitude + "," + option.startPoint.longitude;
        String destination = option.endPoint.latitude + "," + option.endPoint.longitude;
        Uri uri;
        if (isInstalled(context)) {
            uri = Uri.parse("baidumap://map/direction?mode=driving&origin=" + origin + "&destination=" + destination);
        } else if (supportWebNavi) {
            uri = Uri.parse("http://api.map.baidu.com/direction?mode=driving&output=html&origin=" + origin
                    + "&destination=" + destination);
        } else {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed.");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MAP_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
