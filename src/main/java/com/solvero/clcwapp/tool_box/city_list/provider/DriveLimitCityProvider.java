/*
 * Lists the cities flagged with driveCarLimit = 1 in the local config database as one flat group
 * under a header, ordered by city_code.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.ArrayList;
import java.util.List;

public class DriveLimitCityProvider implements CityProvider {

    @Override
    public void loadProvinces(CityDataSource.Callback2 callback) {
        if (callback != null) {
            List<Object> results = new ArrayList<>();
            // If no row is flagged, the callback still runs, with an empty list and no header.
            List<CityInfo2> cities = AppConfigDbManager.getDbUtil().findAllByExprOrdered(CityInfo2.class, "driveCarLimit = 1", "city_code", false);
            if (cities != null && cities.size() > 0) {
                results.add(new CarGroupHolder.CarGroupItem("\u9650\u884c\u57ce\u5e02"));
                results.addAll(cities);
            }
            callback.onResult(results);
        }
    }

    @Override
    public void loadCities(CityInfo2 province, CityDataSource.Callback2 callback) {
        // Only one level exists here, so both deeper requests answer with an empty list.
        callback.onResult(new ArrayList<Object>());
    }

    @Override
    public void loadDistricts(CityInfo2 city, CityDataSource.Callback2 callback) {
        callback.onResult(new ArrayList<Object>());
    }
}
