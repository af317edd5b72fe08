// Stand-in for the Baidu navigation SDK guidance screen. No device and no renderer: the guidance
// view is a plain empty area, and leaving it by back ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class BNRouteGuideManager {

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    private OnNavigationListener listener;

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        this.listener = listener;
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(0x2B, 0x33, 0x3D));
        return view;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }

    public void onBackPressed(boolean isNeedDialog) {
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }
}
