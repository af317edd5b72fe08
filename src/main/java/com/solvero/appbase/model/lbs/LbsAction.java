/*
 * Stores the last known coordinates in SharedPreferences as Gson JSON and reads them back; the
 * coordinate methods are static, while queryCity is reached through a lazily created singleton.
 */
package com.solvero.appbase.model.lbs;

import android.text.TextUtils;

import com.solvero.appbase.model.common.CallBackListener;
import com.solvero.appbase.util.json.GsonUtil;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LbsAction {
    private static LbsAction instance = null;

    private static String coordinatesKey = "shared_key_location_coordinates";
    private LbsAction(){
    }

    public static LbsAction getInstance(){
        if(instance == null){
            instance = new LbsAction();
        }
        return instance;
    }




    public static void saveCoordinates(CoorDinatesModel model){
        String json = GsonUtil.getGson().toJson(model);
        SharedPreferences.putString(coordinatesKey, json);
    }

    public static CoorDinatesModel loadCoordinates(){
        String json = SharedPreferences.getString(coordinatesKey);
        // Returns null when nothing has been saved, so callers must handle a missing location.
        if(TextUtils.isEmpty(json)){
            return null;
        }
        // Parses with the same Gson instance and JSON keys that saveCoordinates wrote.
        Type type = new TypeToken<CoorDinatesModel>() {}.getType();
        CoorDinatesModel model = GsonUtil.getGson().fromJson(json, type);
        return model;
    }


    public void queryCity(double latitude, double longitude, CallBackListener<CityModel> callBack){

    }








}
