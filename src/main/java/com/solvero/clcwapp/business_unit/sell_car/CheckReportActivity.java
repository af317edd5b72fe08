/*
 * Opens the inspection report for a car in the shared web view. getWebUrl builds the report
 * address from the car ID in the router input. The boolean overrides switch on login,
 * pull-to-refresh, going back through history and caching.
 */
package com.solvero.clcwapp.business_unit.sell_car;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

@JsPage(
        viewTitle = "检测报告",
        requireLogin = true,
        paramNames = {
                CheckReportActivity.EXTRA_CAR_ID,
        }
)
public class CheckReportActivity extends WebViewActivity {
    //车辆Id
    public static final String EXTRA_CAR_ID = "extra_car_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String goBackInHistory() {
        // Returns the page title text, the same as the JsPage view title.
        return "检测报告";
    }

    @Override
    protected String getWebUrl() {
        // The car ID is read from the intent on every call instead of being stored.
        String carId = JsPageRouter.parseInput(getIntent()).getString(EXTRA_CAR_ID);
        return ApiRequests.getReportIndex(carId).toString();
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isPullRefresh() {
        return true;
    }

    @Override
    protected boolean isBackHistory() {
        return true;
    }

    @Override
    protected boolean isUseCache() {
        return true;
    }
}
