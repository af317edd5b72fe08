// Stand-in for the Baidu navigation SDK guidance module; it runs the stand-in guidance screen
// (see BNRouteGuideManager).
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public class BaiduNaviCommonModule {

    private final Activity activity;
    private final BNRouteGuideManager.OnNavigationListener listener;
    private final BNRouteGuideManager guide = new BNRouteGuideManager();
    private View view;

    BaiduNaviCommonModule(Activity activity, BNRouteGuideManager.OnNavigationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate() {
        view = guide.onCreate(activity, listener);
    }

    public View getView() {
        return view;
    }

    public void onStart() {
        guide.onStart();
    }

    public void onResume() {
        guide.onResume();
    }

    public void onPause() {
        guide.onPause();
    }

    public void onDestroy() {
        guide.onDestroy();
    }

    public void onBackPressed(boolean isNeedDialog) {
        guide.onBackPressed(isNeedDialog);
    }
}
