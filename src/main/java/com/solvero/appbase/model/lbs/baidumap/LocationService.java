/*
 * Wraps one Baidu LocationClient per instance. The client is configured at construction with a
 * lazily built default option. The class also handles listener registration, option replacement
 * and start/stop. A static accessor lazily creates a shared instance bound to the xUtils
 * application context. The expected order is: register a listener, optionally set an option, then
 * call start. setOption stops a running client and leaves it stopped, so start must follow it.
 */
package com.solvero.appbase.model.lbs.baidumap;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.xutils.x;

public class LocationService {
	private LocationClient client = null;
    private LocationClientOption customOption;
    private static LocationService instance;      // 单例  
    /**
     * The lock field is already initialized when this body runs, because instance initializers
     * execute before constructor code wherever the field is declared. client is always null at
     * this point, so a client with the default option is always created.
     */
    public LocationService(Context mContext){
    	  synchronized(lock) {  
    		 if (client== null) {  
    			 client = new LocationClient(mContext);  
                 client.setLocOption(getDefaultOption());  
              }  
          }  
    }
    
    public LocationClient getClient(){
    	return client;
    }
    
    /**
     * Creates the shared instance on first call, using the application context from xUtils. Later
     * calls return that same object.
     */
    public static LocationService getInstance(){
    	if(instance==null){
    		instance = new LocationService(x.app());
    	}
    	return instance;
    }
    
    
    /** 
     * 添加定位回调 
     *  
     * @param listener 
     *            定位回调 
     * @return 是否成功 
     */  
    public boolean registerListener(BDLocationListener listener) {  
        boolean isSuccess = false;  
        if (listener != null) {  
            client.registerLocationListener(listener);  
            isSuccess = true;  
        }  
        return isSuccess;  
    }  
  
    /** 
     * 移除定位回调 
     *  
     * @param listener 
     *            定位回调 
     */  
    public void unregisterListener(BDLocationListener listener) {  
        if (listener != null) {  
            client.unRegisterLocationListener(listener);  
        }  
    }  
  
    /** 
     * 设置定位参数 
     *  
     * @param option 
     *            定位参数 
     * @return 是否成功 
     */  
    public boolean setOption(LocationClientOption option) {  
        boolean isSuccess = false;  
        if (option != null) {  
            // A running client is stopped before the option is applied and is not restarted, so
            // callers must call start afterwards to resume locating.
            if (client.isStarted()){  
                client.stop();  
            }  
            customOption = option;  
            client.setLocOption(option);  
            isSuccess = true;  
        }  
        return isSuccess;  
    }  
  
    public LocationClientOption getCustomOption(){
    	return customOption;
    }
    
    private final Object lock = new Object();  
    private LocationClientOption defaultOption;
    /** 
     * 获取默认配置的定位参数 
     */  
    public LocationClientOption getDefaultOption() {  
        if (defaultOption == null) {  
            defaultOption = new LocationClientOption();  
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  
            defaultOption.setCoorType("bd09ll");  
            // 3600 * 1000 milliseconds, so one request per hour while the client runs.
            defaultOption.setScanSpan(3600 * 1000);  
            defaultOption.setIsNeedAddress(false);  
            defaultOption.setIsNeedLocationDescribe(false);// 设置是否需要地址描述  
            defaultOption.setNeedDeviceDirect(false);// 设置是否需要设备方向结果  
            defaultOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果  
            defaultOption.setIgnoreKillProcess(true);// 定位SDK内部是一个service，并放到了独立进程。  
            defaultOption.setIsNeedLocationDescribe(false);// 设置是否需要位置描述  
            defaultOption.setIsNeedLocationPoiList(false);  
            defaultOption.SetIgnoreCacheException(false);
        }  
        return defaultOption;  
    }  
  
    /** 
     * 开启定位 
     */  
    public void start() {  
        synchronized (lock) {  
            // start and stop share the same lock and check isStarted first, so repeated calls have
            // no effect.
            if (client != null && !client.isStarted()) {  
                client.start();  
            }  
        }  
    }  
  
    /** 
     * 停止定位 
     */  
    public void stop() {  
        synchronized (lock) {  
            if (client != null && client.isStarted()) {  
                client.stop();  
            }  
        }  
    }  
}
