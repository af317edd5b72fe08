/*
 * Builds the rows for a three-level province, city and district picker from the local config
 * database. Each load method queries CityInfo2 rows by their pid column, ordered by city_code, and
 * hands the callback a flat List<Object> of header items, split markers and CityInfo2 rows before
 * returning. Provinces are the rows with pid 0. The cities of a province and the districts of a
 * city are the rows whose pid equals that parent's city_code.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import android.database.DatabaseUtils;

import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.ArrayList;
import java.util.List;

class AllCityProvider implements CityProvider {
    @Override
    public void loadProvinces(CityDataSource.Callback2 callback) {
        if (callback != null) {
            List<Object> results = new ArrayList<>();
            List<CityInfo2> provinces = AppConfigDbManager.getDbUtil().findAllByExprOrdered(CityInfo2.class, "pid = 0", "city_code", false);
            if (provinces != null && provinces.size() > 0) {
                results.add(new CarGroupHolder.CarGroupItem("\u7701\u4efd"));
                for (int i = 0; i < provinces.size(); i++) {
                    // Each row is copied into a new CityInfo2 holding only code, name and pid, so
                    // other fields loaded from the database do not reach the list.
                    results.add(new CityInfo2(provinces.get(i).getCity_code(), provinces.get(i).getCity_name(), provinces.get(i).getPid()));
                }
            }
            callback.onResult(results);
        }
    }

    @Override
    public void loadCities(CityInfo2 province, CityDataSource.Callback2 callback) {
        if (callback != null) {
            List<Object> results = new ArrayList<>();
            // sqlEscapeString wraps the parent code in a quoted literal, so a code of 110000
            // produces the expression pid = '110000'.
            List<CityInfo2> cities = AppConfigDbManager.getDbUtil().findAllByExprOrdered(CityInfo2.class, "pid = " + DatabaseUtils.sqlEscapeString(String.valueOf(province.getCity_code())), "city_code", false);
            if (cities != null && cities.size() > 0) {
                results.add(new CarGroupHolder.CarGroupItem("\u5f53\u524d\u9009\u62e9\u7701\u4efd"));
                // The caller's own province object is reused as the current-selection row, so its
                // checked flag is cleared on that same instance.
                province.setChecked(false);
                results.add(province);
                results.add(new GroupSplitModel());
                results.add(new CarGroupHolder.CarGroupItem("\u57ce\u5e02"));
                for (int i = 0; i < cities.size(); i++) {
                    results.add(new CityInfo2(cities.get(i).getCity_code(), cities.get(i).getCity_name(), cities.get(i).getPid()));
                }
            }
            callback.onResult(results);
        }
    }

    @Override
    public void loadDistricts(CityInfo2 city, CityDataSource.Callback2 callback) {
        if (callback != null) {
            List<Object> results = new ArrayList<>();
            List<CityInfo2> cities = AppConfigDbManager.getDbUtil().findAllByExprOrdered(CityInfo2.class, "pid = " + DatabaseUtils.sqlEscapeString(String.valueOf(city.getCity_code())), "city_code", false);
            // When the city has no child rows, the callback receives an empty list with no headers
            // at all, not even the current city.
            if (cities != null && cities.size() > 0) {
                results.add(new CarGroupHolder.CarGroupItem("\u5f53\u524d\u9009\u62e9\u57ce\u5e02"));
                city.setChecked(false);
                results.add(city);
                results.add(new GroupSplitModel());
                results.add(new CarGroupHolder.CarGroupItem("\u5730\u533a"));
                for (int i = 0; i < cities.size(); i++) {
                    results.add(new CityInfo2(cities.get(i).getCity_code(), cities.get(i).getCity_name(), cities.get(i).getPid()));
                }
            }
            callback.onResult(results);
        }
    }
}
