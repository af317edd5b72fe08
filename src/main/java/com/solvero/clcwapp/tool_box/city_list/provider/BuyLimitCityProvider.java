/*
 * Lists the cities flagged with buyCarLimit = 1 in the local config database as one flat group
 * under a single header, ordered by city_code.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.ArrayList;
import java.util.List;

class BuyLimitCityProvider implements CityProvider {
    @Override
    public void loadProvinces(CityDataSource.Callback2 callback) {
        if (callback != null) {
            List<Object> results = new ArrayList<>();
            List<CityInfo2> cities = AppConfigDbManager.getDbUtil().findAllByExprOrdered(CityInfo2.class, "buyCarLimit = 1", "city_code", false);
            if (cities != null && cities.size() > 0) {
                results.add(new CarGroupHolder.CarGroupItem("\u6447\u53f7\u57ce\u5e02"));
                // The database rows are added as they are, without being copied into new CityInfo2
                // objects.
                results.addAll(cities);
            }
            callback.onResult(results);
        }
    }

    /**
     * This list has only one level, so whenever a callback is given, the city and district
     * requests answer with an empty list.
     */
    @Override
    public void loadCities(CityInfo2 province, CityDataSource.Callback2 callback) {
        if (callback != null) {
            callback.onResult(new ArrayList<Object>());
        }
    }

    @Override
    public void loadDistricts(CityInfo2 city, CityDataSource.Callback2 callback) {
        if (callback != null) {
            callback.onResult(new ArrayList<Object>());
        }
    }
}
