/*
 * One load per list level (main brands, brands and series), each reporting its flat list through
 * ResultCallback.
 */
package com.solvero.clcwapp.tool_box.car_list.source;

import com.solvero.clcwapp.tool_box.car_list.model.CarListItem;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository.ResultCallback;

interface DataSource {

    void loadMainBrands(ResultCallback callback);

    void loadBrands(CarListItem item, ResultCallback callback);

    void loadSeries(CarListItem item, ResultCallback callback);

}
