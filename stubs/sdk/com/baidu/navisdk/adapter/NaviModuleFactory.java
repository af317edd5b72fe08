// Stand-in for the Baidu navigation SDK module factory.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class NaviModuleFactory {

    private static final NaviModuleFactory INSTANCE = new NaviModuleFactory();

    public static NaviModuleFactory getNaviModuleManager() {
        return INSTANCE;
    }

    public BaiduNaviCommonModule getNaviCommonModule(int moduleType, Activity activity, int callbackType,
                                                     BNRouteGuideManager.OnNavigationListener listener) {
        // moduleType and callbackType are ignored, and every call builds a new route guidance
        // module; the Baidu SDK picks the module by moduleType.
        return new BaiduNaviCommonModule(activity, listener);
    }
}
