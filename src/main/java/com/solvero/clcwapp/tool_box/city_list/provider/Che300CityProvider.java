/*
 * Loads the province and city lists from a remote endpoint in a single request and serves the
 * second level from memory. loadProvinces posts the request. On success, parseProvinces turns the
 * JSON object, whose keys are province names and whose values are city arrays, into row lists
 * stored in cache, and the province list is handed back. loadCities only reads cache, so it
 * depends on an earlier successful loadProvinces on the same instance. Districts are not
 * supported.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Che300CityProvider implements CityProvider {

    /**
     * Holds the province list under the key "province", and each province's city rows under that
     * province's index as a string, e.g. "0" or "1".
     */
    private Map<String, Object> cache = new HashMap<>();

    @Override
    public void loadProvinces(final CityDataSource.Callback2 callback) {
        if (callback != null) {
            HttpClient.post(ApiRequests.getAllCityList(), new HttpCallBackListener() {
                @Override
                public void onSuccess(HttpResult result) {
                    parseProvinces(result.getJsonObject());
                    callback.onResult((List<Object>) cache.get("province"));
                }

                @Override
                public void onFailure(ErrorType errorType, HttpResult result) {
                    callback.onResult(new ArrayList<Object>());
                }
            });
        }
    }

    @Override
    public void loadCities(CityInfo2 province, CityDataSource.Callback2 callback) {
        if (callback != null) {
            // The lookup key is the province's city_code. For rows made here, that code is the
            // sorted index assigned in parseProvinces, so the third province has code "2".
            callback.onResult((List<Object>) cache.get(String.valueOf(province.getCity_code())));
        }
    }

    @Override
    public void loadDistricts(CityInfo2 city, CityDataSource.Callback2 callback) {
        if (callback != null) {
            callback.onResult(new ArrayList<Object>());
        }
    }

    private Map<String, Object> parseProvinces(JSONObject jsonObject) {
        if (jsonObject != null) {
            List<Object> objects = new ArrayList<>();
            Iterator<String> iterator = jsonObject.keys();
            List<String> keys = new ArrayList<>();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            // Sorting the keys in String order fixes each province's index, which becomes both its
            // code and its cache key.
            Collections.sort(keys);
            if (keys.size() > 0) {
                objects.add(new CarGroupHolder.CarGroupItem("\u7701\u4efd"));
                for (int i = 0; i < keys.size(); i++) {
                    objects.add(new CityInfo2(String.valueOf(i), keys.get(i), ""));
                    List<Object> cities = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray(keys.get(i));
                    if (jsonArray != null && jsonArray.length() > 0) {
                        //强行加入省份信息
                        cities.add(new CarGroupHolder.CarGroupItem("\u5f53\u524d\u9009\u62e9\u7701\u4efd"));
                        cities.add(new CityInfo2(String.valueOf(i), keys.get(i), ""));
                        cities.add(new GroupSplitModel());
                        cities.add(new CarGroupHolder.CarGroupItem("\u57ce\u5e02"));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.optJSONObject(j);
                            // optString turns a missing city_id, city_name or prov_id into an
                            // empty string.
                            cities.add(new CityInfo2(object.optString("city_id"), object.optString("city_name"), object.optString("prov_id")));
                        }
                    }
                    // A province whose array is missing or empty is still cached, with an empty
                    // city list.
                    cache.put(String.valueOf(i), cities);
                }
                cache.put("province", objects);
            }
        }
        return cache;
    }
}
