/*
 * Declares the three-level contract that each city list source implements, with every level
 * handing its rows to a Callback2.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

interface CityProvider {
    void loadProvinces(CityDataSource.Callback2 callback);

    void loadCities(CityInfo2 province, CityDataSource.Callback2 callback);

    void loadDistricts(CityInfo2 city, CityDataSource.Callback2 callback);
}
