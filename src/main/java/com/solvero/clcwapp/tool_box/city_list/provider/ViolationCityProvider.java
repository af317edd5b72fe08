/*
 * Serves provinces and their cities for a picker from a remote list of ProvinceInfo records, kept
 * in a static field shared by every instance. loadProvinces answers from that field when it holds
 * data; otherwise it posts a request and stores the parsed result. loadCities, findCity and
 * getProvinceName read only that field, so they find no match until a fetch has succeeded.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import android.text.TextUtils;

import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;
import com.solvero.clcwapp.tool_box.city_list.model.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

public class ViolationCityProvider implements CityProvider {
    /**
     * Null until the first successful fetch. It is replaced only by a later fetch, and a fetch
     * happens only while the field is null or empty.
     */
    private static List<ProvinceInfo> provinces;

    @Override
    public void loadProvinces(final CityDataSource.Callback2 callback) {
        if (callback != null) {
            // When data is already held, the rows are built and delivered synchronously; otherwise
            // the answer comes from the HTTP callback.
            if(provinces != null && provinces.size() > 0) {
                List<Object> results = new ArrayList<>();
                if (provinces != null && provinces.size() > 0) {
                    results.add(new CarGroupHolder.CarGroupItem("\u7701\u4efd"));
                    for (int i = 0; i < provinces.size(); i++) {
                        // The province id becomes the row's city_code, which loadCities later
                        // matches against getProvinceId.
                        results.add(new CityInfo2(provinces.get(i).getProvinceId(), provinces.get(i).getProvinceName(), ""));
                    }
                }
                callback.onResult(results);
            }else {
                HttpClient.post(ApiRequests.getWzCity(), new HttpCallBackListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // If parsing yields null or an empty list, the next loadProvinces call
                        // fetches again.
                        provinces = result.parseList(ProvinceInfo.class);
                        List<Object> results = new ArrayList<>();
                        if (provinces != null && provinces.size() > 0) {
                            results.add(new CarGroupHolder.CarGroupItem("\u7701\u4efd"));
                            for (int i = 0; i < provinces.size(); i++) {
                                results.add(new CityInfo2(provinces.get(i).getProvinceId(), provinces.get(i).getProvinceName(), ""));
                            }
                        }
                        callback.onResult(results);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, HttpResult result) {
                        // A failed request leaves provinces as it was and answers with an empty
                        // list.
                        callback.onResult(new ArrayList<>());
                    }
                });
            }
        }
    }

    @Override
    public void loadCities(CityInfo2 province, CityDataSource.Callback2 callback) {
        // Before any successful fetch, provinces is null and this method returns without calling
        // the callback.
        if (callback != null && provinces != null) {
            List<Object> results = new ArrayList<>();
            for (int i = 0; i < provinces.size(); i++) {
                if (TextUtils.equals(provinces.get(i).getProvinceId(), province.getCity_code())) {
                    List<ProvinceInfo.CarNumberRule> cities = provinces.get(i).getCities();
                    if (cities != null && cities.size() > 0) {
                        results.add(new CarGroupHolder.CarGroupItem("\u5f53\u524d\u9009\u62e9\u7701\u4efd"));
                        province.setChecked(false);
                        results.add(province);
                        results.add(new GroupSplitModel());
                        results.add(new CarGroupHolder.CarGroupItem("\u57ce\u5e02"));
                        for (int j = 0; j < cities.size(); j++) {
                            results.add(new CityInfo2(cities.get(j).getCityId(), cities.get(j).getName(), ""));
                        }
                    }
                    // Stops at the first province whose id matches, so a later province with the
                    // same id is never shown.
                    break;
                }
            }
            callback.onResult(results);
        }
    }

    @Override
    public void loadDistricts(CityInfo2 city, CityDataSource.Callback2 callback) {
        callback.onResult(new ArrayList<Object>());
    }

    /**
     * Searches each province with the given id for the rule whose city id matches. It never
     * returns null: when nothing matches or nothing has been fetched, it returns a new empty
     * CarNumberRule.
     */
    public static ProvinceInfo.CarNumberRule findCity(String privinceCode, String cityCode) {
        if (provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (TextUtils.equals(privinceCode, provinces.get(i).getProvinceId())) {
                    List<ProvinceInfo.CarNumberRule> rules = provinces.get(i).getCities();
                    if (rules != null) {
                        for (int j = 0; j < rules.size(); j++) {
                            if (TextUtils.equals(cityCode, rules.get(j).getCityId())) {
                                return rules.get(j);
                            }
                        }
                    }
                }
            }
        }
        return new ProvinceInfo.CarNumberRule();
    }

    /**
     * Returns the matching province's prefix, not its name, or null when no id matches or no data
     * has been fetched.
     */
    public static String getProvinceName(String privinceCode) {
        if (provinces != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (TextUtils.equals(privinceCode, provinces.get(i).getProvinceId())) {
                    return provinces.get(i).getProvincePrefix();
                }
            }
        }
        return null;
    }
}
