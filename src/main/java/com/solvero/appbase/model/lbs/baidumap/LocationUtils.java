/*
 * Runs a location request for an Activity and turns the Baidu result into a city lookup. locate
 * checks that an activity is set. startLocation builds a LocationService with the default option
 * and registers an inner listener. The listener classifies each result: usable fixes go to
 * LbsAction.queryCity when the network is connected, and failures go to CallBack.onError. A
 * successful lookup saves the coordinates and delivers the CityModel through onCityLocated.
 * stopLocation unregisters the listener and stops the client created by the latest startLocation.
 */
package com.solvero.appbase.model.lbs.baidumap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solvero.appbase.model.common.CallBackListener;
import com.solvero.appbase.model.lbs.CityModel;
import com.solvero.appbase.model.lbs.CoorDinatesModel;
import com.solvero.appbase.model.lbs.LbsAction;
import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.system.Log;
import com.solvero.appbase.util.system.SystemUtil;

public class LocationUtils {

    private LocationService locationService;
    private MyLocationListener listener;
    private CallBack callBack;
    private Activity activity;


    /**是否产生位置设置弹框**/
    private boolean promptEnabled = true;

    /**
     * Checked by startLocation to skip starting a new request.
     */
    private boolean locating = false;

    public interface CallBack {
        public void onCityLocated(CityModel model);

        public void onError(String error);
    }

    public LocationUtils(CallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    /**
     * 开始定位，未设置activity时只记录日志
     */
    public void locate() {
        if (activity == null) {
            Log.moonLog.info("未设置activity");
        } else {
            startLocation();
        }
    }

    /**
     * 定位开始
     */
    public void startLocation() {
        if (locating)
            return;

        Log.moonLog.info("locate");
        // Each call builds a new LocationService and client for this activity. The static
        // getInstance call only supplies the shared default option, creating the shared instance
        // with the application context if needed.
        locationService = new LocationService(activity);
        locationService.setOption(locationService.getInstance().getDefaultOption());
        listener = new MyLocationListener(callBack);
        locationService.registerListener(listener);
        // setOption left the client stopped, so this start is what begins requesting fixes.
        locationService.start();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Requires startLocation to have run, since locationService and listener are only assigned
        // there.
        Log.moonLog.info("finish");
        locationService.unregisterListener(listener); //注销掉监听
        locationService.stop(); //停止定位服务
    }


    /**
     * Receives each location fix for the CallBack given at construction. That CallBack may be
     * null, so every callback call below is guarded.
     */
    public class MyLocationListener implements BDLocationListener {
        private CallBack callBack;

        public MyLocationListener(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Null results end here with no callback.
            if (null != location) {
                // Stays true only for GPS, network and offline fixes. Every other type reports an
                // error and skips the city query.
                boolean isNeedQuery = true;
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    Log.moonLog.info("gps定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Log.moonLog.info("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    Log.moonLog.info("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    Log.moonLog.info("服务端网络定位失败");
                    if (callBack != null) {
                        callBack.onError("服务端网络定位失败");
                    }
                    isNeedQuery = false;
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Log.moonLog.info("网络不同导致定位失败，请检查网络是否通畅");
                    if (callBack != null) {
                        callBack.onError("请检查网络是否通畅");
                    }
                    isNeedQuery = false;
                } else {
                    // Any other location type stops the city query and reports an error.
                    if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        Log.moonLog.info("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                    if (callBack != null) {
                        callBack.onError("请检查定位设置");
                    }
                    isNeedQuery = false;
                }
                Log.moonLog.info(location.getTime() + "\n"
                        + "code:" + location.getLocType() + "\n"
                        + "latitude:" + location.getLatitude() + "\n"
                        + "lontitude:" + location.getLongitude());
                // With no network connection, a usable fix produces neither a city nor an error
                // callback.
                if (isNeedQuery && SystemUtil.isNetworkConnected()) {
                    LbsAction.getInstance().queryCity(location.getLatitude(), location.getLongitude(), new CallBackListener<CityModel>() {
                        @Override
                        public void onSuccess(CityModel model) {
                            if (callBack != null) {
                                // Coordinates are saved only when a callback is present, just
                                // before the city is delivered.
                                LbsAction.getInstance().saveCoordinates(new CoorDinatesModel(location.getLatitude(), location.getLongitude()));
                                callBack.onCityLocated(model);
                            }
                        }

                        @Override
                        public void onError(ErrorCode code) {
                            if (callBack != null) {
                                callBack.onError("城市查询失败");
                            }
                        }
                    });
                }
            }

        }

    }


    /**
     * Offers to open the application settings screen, asking the activity for result code 2.
     * Declining clears promptEnabled and reports an error. The dialog cannot be dismissed by
     * touching outside it.
     */
    private void showPermissionDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示：");
        builder.setMessage("您尚未允许本应用使用定位功能，请设置");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                activity.startActivityForResult(intent, 2);
            }
        });
        builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                promptEnabled = false;
                if (callBack != null) {
                    callBack.onError("请检查定位设置");
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(false);
    }

    /**
     * startLocation and stopLocation never update this flag, so callers keep it in step with the
     * request themselves.
     */
    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public boolean isLocating() {
        return locating;
    }
}
