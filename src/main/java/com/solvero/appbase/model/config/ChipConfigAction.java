/*
 * Keeps a local table of named configuration entries in sync with a server and serves values from
 * it. updateChipConfig posts the names and versions of the stored entries; if the server's
 * config-database entry carries a newer version than the local database, that database is
 * downloaded before the returned list is saved, otherwise the list is saved at once. Saved rows
 * are matched by name and then updated or inserted with a next id. Getters read single entries by
 * name, four of them cached in fields of the lazily created singleton.
 */
package com.solvero.appbase.model.config;

import android.text.TextUtils;

import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpParamsUtil;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.appbase.util.system.Log;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;

public class ChipConfigAction {
    private static final String DB_NAME = "clcw_app_config_db";
    /**基础域名键*/
    private static final String URL_BASE_KEY = "appURLBase";
    private static final String SALT_KEY = "appSalt";
    private static final String WEEX_CONFIG_URL_KEY = "weexConfigURL";
    private static final String WEEX_URL_BASE_KEY = "weexURLBase";
    /**https 证书*/
    private static final String HTTPS_CA_KEY = "httpsCA";






    /**
     * Created on the first getInstance call; the four string fields below cache table lookups for
     * the life of this instance.
     */
    private static ChipConfigAction instance = null;
    private String appUrlBase;
    private String appSalt;
    private String weexConfigUrl;
    private String weexUrlBase;

    private ChipConfigAction(){

    }

    public static ChipConfigAction getInstance(){
        if(instance == null){
            instance = new ChipConfigAction();
        }
        return instance;
    }



    /**
     * 从服务端更新配置表，必要时先下载新的配置库
     */
    public void updateChipConfig(String netConfigUrl, final UpdateChipCallBack callBack){
        // The request carries one "params" value, the JSON list from buildNetConfigParams, which
        // is null when the table is empty.
        RequestParams params = HttpParamsUtil.buildParams(netConfigUrl);
        params.addParameter("params", buildNetConfigParams());
        HttpClient.post(params ,new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                // The full list is kept for saving; the config-database entry is only picked out
                // of it, not removed.
                final List<ChipConfigModel> list = result.parseList(ChipConfigModel.class);
                ChipConfigModel model = null;
                if (list != null && list.size() > 0) {
                    // The scan does not stop at a match, so if several entries share DB_NAME the
                    // last one wins.
                    for (int i = 0; i < list.size(); i++) {
                        if (DB_NAME.equals(list.get(i).getName())) {
                            model = list.get(i);
                        }
                    }
                }
                // Without a config-database entry in the response, the locally stored one is used,
                // so the version check still runs.
                if (model == null) {
                    model = getAppConfigModel();
                }
                boolean needDownLoadZIP = false;
                if (model != null) {
                    // The entry content is a JSON string: its version field drives the check, and
                    // the whole string, not just a URL, is passed to downloadDb.
                    String downloadUrl = model.getContent();
                    try {
                        JSONObject jsonObject = new JSONObject(downloadUrl);
                        long version = jsonObject.optLong("version");
                        // optLong gives 0 when version is absent, so with a local version of 3 the
                        // check is 0 > 3, false, and no download starts.
                        needDownLoadZIP = version > AppConfigDbManager.getDbVersion();
                        if (needDownLoadZIP) {
                            Log.moonLog.info("需要下载新的app_config.zip");
                            // Saving waits for the download callback whatever its result, so the
                            // list is written only after the database replacement attempt ends.
                            AppConfigDbManager.downloadDb(downloadUrl, new AppConfigDbManager.DownloadDbAndUpdateCompleteCallBack() {
                                @Override
                                public void onComplete(boolean result, String info) {
                                    Log.moonLog.info("DownloadDbAndUpdateCompleteCallBack  onComplete:" + result + ", info:" + info);
                                    saveConfigList(list, callBack);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Content that is not valid JSON leaves needDownLoadZIP false, so the list
                        // is still saved below.
                        e.printStackTrace();
                    }

                }
                // Either this call or the one in the download callback runs, never both, so
                // callBack is told once per response.
                if (!needDownLoadZIP) {
                    //无需下载配置库时直接保存配置表
                    saveConfigList(list, callBack);
                }
            }

            @Override
            public void onFailure(ErrorType errorCode, HttpResult result) {
                Log.moonLog.error("ChipConfigAction update failed :" + errorCode.name());
                // On request failure the table stays untouched and the callback receives false.
                callBack.onUpdateComplete(false);
            }
        });
    }

    /**
     * Writes each entry by name, then reports true even when the list is null or empty.
     */
    private void saveConfigList(List<ChipConfigModel> list, UpdateChipCallBack callBack){
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++){
                ChipConfigModel model = list.get(i);
                ChipConfigModel oldModel = dbUtil.findFirstByExpr(ChipConfigModel.class, WhereBuilder.b("name", "=", model.getName()).toString());
                if (oldModel != null){
                    // Reusing the stored id makes updateColumns target the existing row; only
                    // name, content and modify_time change, other columns keep their stored
                    // values.
                    model.setId(oldModel.getId());
                    dbUtil.updateColumns(model, "name", "content", "modify_time");
                } else {
                    // The new id is the first row's id in this id ordering plus one, e.g. a first
                    // row with id 7 gives 8; an empty table gives 1.
                    List<ChipConfigModel> chipConfigModelList = dbUtil.findAllOrdered(ChipConfigModel.class, "id", true);
                    if (chipConfigModelList != null && chipConfigModelList.size() > 0) {
                        model.setId(chipConfigModelList.get(0).getId() + 1);
                    } else {
                        model.setId(1);
                    }
                    dbUtil.saveOrUpdate(model);
                }
            }
            Log.moonLog.info("配置表更新完成");
        } else {
            Log.moonLog.info("配置表无需更新");
        }
        callBack.onUpdateComplete(true);
    }






    /**通过名称获取数据库内容*/
    public String getContentByName(String configName){
        // Returns the first row's content for that name, or null when no row matches; nothing is
        // cached here.
        ChipConfigModel model = AppConfigDbManager.getDbUtil().findFirstByExpr(ChipConfigModel.class, WhereBuilder.b("name", "=", configName).toString());
        if(model != null){
            return model.getContent();
        }
        return null;
    }



    /**获取请求配置表接口的参数*/
    public String buildNetConfigParams(){
        // Stays null when the table is empty or the query throws, so the request then carries no
        // list of stored entries.
        String result = null;
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        try {
            List<ChipConfigModel> modelList = dbUtil.findAllByExprOrdered(ChipConfigModel.class, "", "", true);
            if (modelList != null && modelList.size() > 0) {
                List<SimpleConfig> configList = new ArrayList<>();
                for (int i = 0; i < modelList.size(); i++) {
                    ChipConfigModel model = modelList.get(i);
                    // The stored version goes into modifyTime, so the server receives it under the
                    // key modify_time.
                    SimpleConfig simpleConfig = new SimpleConfig(model.getName(), model.getVersion());
                    configList.add(simpleConfig);
                }
                result = JsonUtil.toJson(configList);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.moonLog.error("getNetConfigParam : JSON异常");
        }
        return result;
    }



    public String getAppUrlBase() {
        // Each of these four getters reads the table only while its cached value is null or empty,
        // then keeps it; a later saveConfigList does not refresh a value already cached.
        if(TextUtils.isEmpty(appUrlBase)){
            appUrlBase = getContentByName(URL_BASE_KEY);
        }
        return appUrlBase;
    }

    public String getAppSalt() {
        if(TextUtils.isEmpty(appSalt)){
            appSalt = getContentByName(SALT_KEY);
        }
        return appSalt;
    }

    public String getWeexConfigUrl() {
        if(TextUtils.isEmpty(weexConfigUrl)){
            weexConfigUrl = getContentByName(WEEX_CONFIG_URL_KEY);
        }
        return weexConfigUrl;
    }

    public String getWeexUrlBase() {
        if(TextUtils.isEmpty(weexUrlBase)){
            weexUrlBase = getContentByName(WEEX_URL_BASE_KEY);
        }
        return weexUrlBase;
    }


    public ChipConfigModel getAppConfigModel(){
        // The locally stored config-database entry, used as the fallback in updateChipConfig.
        return AppConfigDbManager.getDbUtil().findFirstByExpr(ChipConfigModel.class, WhereBuilder.b("name", "=", DB_NAME).toString());
    }


    public String getHttpsCa(){
        // Read fresh on every call, unlike the cached URL and salt getters.
        ChipConfigModel model = AppConfigDbManager.getDbUtil().findFirstByExpr(ChipConfigModel.class, WhereBuilder.b("name", "=", HTTPS_CA_KEY).toString());
        if(model != null){
            return model.getContent();
        }
        return null;
    }






    /**
     * Request item pairing an entry name with a number serialized under modify_time.
     */
    private static class SimpleConfig{
        @Expose
        @SerializedName(value = "name")
        private String name;

        @Expose
        @SerializedName(value = "modify_time")
        private long modifyTime;

        SimpleConfig(String name, long modifyTime) {
            this.name = name;
            this.modifyTime = modifyTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }


    }

    public interface UpdateChipCallBack{
        /**
         * Receives false only when the HTTP request fails; every path through saveConfigList
         * passes true.
         */
        void onUpdateComplete(boolean result);
    }

}
