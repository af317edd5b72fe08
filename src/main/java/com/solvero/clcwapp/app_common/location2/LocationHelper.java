/*
 * Wraps a Baidu LocationClient so a caller can start, stop and release location requests and get
 * results through a LocationCallback. Construction creates the client, applies the option and
 * registers a LocationReceiver. start() then begins locating, and each BDLocation the SDK delivers
 * goes to that receiver. The receiver turns a successful fix into LocationData, with city and
 * province looked up in CityDataSource, or reports one of two error messages. Client access is
 * serialized on one lock, and release() detaches everything so the helper does nothing afterwards.
 */
package com.solvero.clcwapp.app_common.location2;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvero.appbase.util.system.Log;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;

import org.xutils.x;

public class LocationHelper {

    /**
     * Sent as the error text for failure types 167, 63 and 62 in onReceiveLocation; any other
     * failure gets the generic retry message instead.
     */
    public static final String SERVICE_CLOSED_MESSAGE = "定位服务未打开，前往打开定位服务？";

    /**
     * Built once per helper by createDefaultOption; only the callback constructor uses it.
     */
    private LocationClientOption defaultOption;

    private LocationClientOption option;
    private LocationCallback callback;
    private LocationReceiver listener;
    private LocationClient client;

    /**
     * Guards client and listener so initClient, start, stop and release never interleave on one
     * helper.
     */
    private final Object lock = new Object();

    /**
     * Uses the given option and receiver as they are; the callback field stays null, so results
     * reach only the callback that receiver holds.
     */
    public LocationHelper(LocationClientOption option, LocationReceiver listener) {
        this.option = option;
        this.listener = listener;

        initClient();
    }

    /**
     * Uses the default option; initClient then wraps this callback in a new LocationReceiver
     * because no receiver was supplied.
     */
    public LocationHelper(LocationCallback callback) {
        this.callback = callback;
        this.option = createDefaultOption();

        initClient();
    }

    /**
     * Reuses an existing client. Registers the supplied receiver, or a new one bound to the current
     * callback field when none was supplied.
     */
    private void initClient() {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(x.app());
            }
            client.setLocOption(option);
            // 未提供监听器时以当前回调新建监听器
            if (this.listener == null) {
                this.listener = new LocationReceiver(callback);
            }
            // release() later unregisters this same object, so the field must keep pointing to it
            // until then.
            client.registerLocationListener(listener);
        }
    }

    /**
     * Does nothing after release() or while already running, so repeated calls do not restart a
     * request.
     */
    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    /**
     * Stops a running client before unregistering the listener, then drops listener, callback and
     * client. With client null, later start() and stop() calls do nothing and a second release()
     * is skipped.
     */
    public void release() {
        synchronized (lock) {
            if (client != null && listener != null) {
                if (client.isStarted()) {
                    client.stop();
                }
                client.unRegisterLocationListener(listener);
                listener = null;
                callback = null;
                client = null;
            }
        }
    }

    /**
     * Asks for address info, which onReceiveLocation needs for its city lookup through the
     * address's city code.
     */
    private LocationClientOption createDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();

            // 设置定位模式
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 设置坐标系类型
            defaultOption.setCoorType("bd09ll");
            // 设置定位间隔, 单位毫秒,0即只定位1次
            defaultOption.setScanSpan(0);
            // 设置是否需要地址信息
            defaultOption.setIsNeedAddress(true);
            // 设置是否需要位置语义化结果（是否需要返回当前位置的描述，如：在**附近）
            defaultOption.setIsNeedLocationDescribe(true);
            // 是否需要设备方向结果
            defaultOption.setNeedDeviceDirect(true);
            // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
            defaultOption.setLocationNotify(false);
            // 设置是否在停止定位时不杀死定位service
            defaultOption.setIgnoreKillProcess(true);
            // 不需要位置语义化结果
            defaultOption.setIsNeedLocationDescribe(false);
            // 是否需要POI结果，所谓POI结果就是当前位置周边发现的POI信息（即周边信息）
            defaultOption.setIsNeedLocationPoiList(false);
            // 设置是否忽略缓存异常
            defaultOption.SetIgnoreCacheException(false);
        }
        return defaultOption;
    }

    /**
     * Holds its own callback reference, set once in its constructor and separate from the helper's
     * field.
     */
    private class LocationReceiver implements BDLocationListener {

        private LocationCallback callback;

        public LocationReceiver(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                boolean isLocated = false;

                // Types 61, 161 and 66 count as a fix; 167, 63 and 62 are logged as failures; any
                // other type is neither logged nor located.
                if (bdLocation.getLocType() == 61) {
                    Log.moonLog.info("gps定位成功");
                    isLocated = true;
                } else if (bdLocation.getLocType() == 161) {
                    Log.moonLog.info("网络定位成功");
                    isLocated = true;
                } else if (bdLocation.getLocType() == 66) {
                    Log.moonLog.info("离线定位成功，离线定位结果也是有效的");
                    isLocated = true;
                } else if (bdLocation.getLocType() == 167) {
                    Log.moonLog.info("服务端网络定位失败");
                } else if (bdLocation.getLocType() == 63) {
                    Log.moonLog.info("定位失败，请检查网络是否通畅");
                } else if (bdLocation.getLocType() == 62) {
                    Log.moonLog.info("定位失败，一般是由于手机处于飞行模式");
                }

                // Latitude, longitude and address are always filled on success; city and province
                // fields only when the lookups find them.
                if (isLocated && callback != null) {
                    LocationData data = new LocationData();
                    data.setLatitude(bdLocation.getLatitude());
                    data.setLongitude(bdLocation.getLongitude());

                    Address address = bdLocation.getAddress();
                    // Maps the SDK's city code to the app's city record, whose numeric code is
                    // stored as a string and reused for the province lookup.
                    CityInfo2 city = CityDataSource.findCityByBaiduCode(address.cityCode);
                    if (city != null) {
                        String locationName = city.getCity_name();
                        data.setCityName(city.getCity_name());
                        data.setCityCode(String.valueOf(city.getCity_code()));

                        CityInfo2 province = CityDataSource.findProvinceOfCity(city.getCity_code());
                        if (province != null) {
                            data.setProvinceName(province.getCity_name());
                            data.setProvinceCode(String.valueOf(province.getCity_code()));

                            // Example: city name A in province B gives the name "B-A"; without a
                            // province match the name stays "A".
                            locationName = province.getCity_name() + "-" + locationName;
                        }
                        data.setName(locationName);
                    }
                    data.setAddress(address.address);

                    // Runs before the data is logged, and even when no city matched.
                    callback.onLocated(data);

                    Log.moonLog.info(data.toString());
                }

                if (!isLocated && callback != null) {
                    // Example: type 62 logs its airplane-mode message, then reports
                    // SERVICE_CLOSED_MESSAGE; any unlisted type reports the generic retry text.
                    if (bdLocation.getLocType() == 167 || bdLocation.getLocType() == 63 || bdLocation.getLocType() == 62) {
                        callback.onError(SERVICE_CLOSED_MESSAGE);
                    } else {
                        callback.onError("定位失败，请重试");
                    }
                }
            }
        }
    }
}
