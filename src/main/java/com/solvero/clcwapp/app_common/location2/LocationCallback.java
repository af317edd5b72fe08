/*
 * Receives either parsed location data or a failure message from a location request.
 */
package com.solvero.clcwapp.app_common.location2;

import com.solvero.clcwapp.app_common.location.LocationData;

public interface LocationCallback {
    /**
     * 定位成功回调
     */
    void onLocated(LocationData locationData);

    /**
     * 定位失败回调
     */
    void onError(String errMsg);
}
