/*
 * Weex module giving script pages two services: callAPI posts a request to a named backend API and
 * returns the HTTP result, and eventStatistics forwards an analytics event to StatisticsUtil.
 * callAPI first builds signed or plain base parameters for the API name, then appends the caller's
 * entries, then posts. Success and failure both answer the callback with the same code, msg and
 * data shape.
 */
package com.solvero.weex.extend.module;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solvero.appbase.AppBase;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;

public class NetworkModule extends WXModule {
    private static final  String WEEX_CATEGORY = "cn.com.clcw.android.intent.category.network";

    @WXModuleAnno
    public void  callAPI (String apiName, boolean signApi, Map<String,Object> bundle, final JSCallback callback){
        RequestParams params = null;

        if(signApi){
            // signApi picks signedParams over baseParams; the caller's entries are added
            // afterwards, on top of whatever these prepare.
            params = ApiRequests.signedParams(apiName);
        }
        else{
            params = ApiRequests.baseParams(apiName);
        }
        // A null bundle sends only the base parameters.
        if(bundle!=null) {
            Set<String> p = bundle.keySet();
            for ( String s:p) {
                Object data = bundle.get(s);
                params.addParameter(s, data);//再设置自定义参数;
            }
        }

        HttpClient.post(params, new HttpErrorListener(AppBase.getInstance().getApplicationContext()) {
            @Override
            public void onSuccess(HttpResult result) {
                Map<String, Object> map = new HashMap<>();
                map.put("code",result.getCode());
                map.put("msg",result.getMessage());
                map.put("data", JsonUtil.toMap( result.getData() ));
                callback.invoke(map);
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                Map<String, Object> map = new HashMap<>();
                map.put("code",result.getCode());
                map.put("msg",result.getMessage());
                map.put("data", JsonUtil.toMap( result.getData() ));
                callback.invoke(map);
            }
        });
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)//标识该函数为模块函数,runOnUIThread表示是否在UI线程调用
    public void eventStatistics(HashMap<String, Object> eventList, JSCallback callback) {
        Context ctx = AppBase.getInstance().getApplicationContext();
        // eventList must contain event; without it, toString fails.
        String event = eventList.get("event").toString();
        if(eventList.containsKey("attrMap")){
            HashMap<String, String> attr = new HashMap<String, String>();
            JSONObject map = ((JSONObject)eventList.get("attrMap"));
            for (String key : map.keySet()) {
                // getString turns each attribute into text, so {"a":1} becomes a mapped to "1" in
                // attr.
                String value = map.getString(key);
                attr.put(key, value);
            }
            if(eventList.containsKey("du")){
                // When du is present the event goes to trackTimedEvent together with du; without
                // attrMap, du is never read and only the event name is tracked.
                int du = ((int)eventList.get("du"));
                StatisticsUtil.trackTimedEvent(ctx, event, attr, du);
            }
            else{
                StatisticsUtil.trackEvent(ctx, event, attr);
            }
        }
        else{
            StatisticsUtil.trackEvent(ctx, event);
        }
    }
}
