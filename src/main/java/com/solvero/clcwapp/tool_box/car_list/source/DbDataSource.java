/*
 * Builds the same three list levels from the local database tables instead of the network. Each
 * method queries rows with status 0 in a fixed order and walks them once. Where a group starts, it
 * inserts a separator and a CarGroupItem header. It then calls the callback synchronously before
 * returning, with an empty list when nothing matches.
 */
package com.solvero.clcwapp.tool_box.car_list.source;

import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder.CarGroupItem;
import com.solvero.clcwapp.tool_box.car_list.model.CarBrand;
import com.solvero.clcwapp.tool_box.car_list.model.CarListItem;
import com.solvero.clcwapp.tool_box.car_list.model.CarMainBrand;
import com.solvero.clcwapp.tool_box.car_list.model.CarModel;
import com.solvero.clcwapp.tool_box.car_list.model.CarSeries;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class DbDataSource implements DataSource {

    @Override
    public void loadMainBrands(ResultCallback callback) {
        List<Object> mainBrandList = new ArrayList<>();
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        // 取本地数据库品牌数据
        List<CarMainBrand> brandList = dbUtil.findAllByExprOrdered(CarMainBrand.class, "status = 0", "first_char", false);
        if (brandList != null && brandList.size() > 0) {
            String firstChar = "";
            for (int i = 0; i < brandList.size(); i++) {
                // firstChar tracks the current group. For example, letters A, A, B give header A,
                // two items, a separator, header B, then one item.
                if (!firstChar.equals(brandList.get(i).getFirst_char())) {
                    // 构造分类item
                    if (mainBrandList.size() > 0) {
                        // 加分割线
                        mainBrandList.add(new GroupSplitModel());
                    }
                    firstChar = brandList.get(i).getFirst_char();
                    mainBrandList.add(new CarGroupItem(firstChar));
                }
                // 构造品牌item
                mainBrandList.add(new CarListItem(brandList.get(i).getMbrand_id(), brandList.get(i).getName()));
            }
        }
        callback.onLoaded(mainBrandList);
    }

    @Override
    public void loadBrands(CarListItem item, ResultCallback callback) {
        List<Object> brandList = new ArrayList<>();
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        // 取本地数据库品牌数据
        List<CarBrand> tempBrandList = dbUtil.findAllByExprOrdered(CarBrand.class, "status = 0 and mbrand_id = " + item.getId(), "brand_id", false);
        if (tempBrandList != null && tempBrandList.size() > 0) {
            for (int i = 0; i < tempBrandList.size(); i++) {
                if (brandList.size() > 0) {
                    // 加分割线
                    brandList.add(new GroupSplitModel());
                }
                // 构造品牌分类item
                CarBrand carBrand = tempBrandList.get(i);
                // The header is given the brand's name and its mbrand_id, not a letter.
                brandList.add(new CarGroupItem(carBrand.getName(), carBrand.getMbrand_id()));
                // 取车系数据
                List<CarSeries> seriesList = dbUtil.findAllByExprOrdered(CarSeries.class, "status = 0 and brand_id = " + carBrand.getBrand_id(), "series_id", false);
                if (seriesList != null && seriesList.size() > 0) {
                    for (int j = 0; j < seriesList.size(); j++) {
                        brandList.add(new CarListItem(seriesList.get(j).getSeries_id(), seriesList.get(j).getName()));
                    }
                }
            }
        }
        callback.onLoaded(brandList);
    }

    @Override
    public void loadSeries(CarListItem item, ResultCallback callback) {
        List<Object> seriesList = new ArrayList<>();
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        // 取本地数据库车型数据
        List<CarModel> tempSeriesList = dbUtil.findAllByExprOrdered(CarModel.class, "status = 0 and series_id = " + item.getId(), "year", true);
        if (tempSeriesList != null && tempSeriesList.size() > 0) {
            String year = "";
            for (int i = 0; i < tempSeriesList.size(); i++) {
                if (!year.equals(tempSeriesList.get(i).getYear())) {
                    // 构造分类item
                    if (seriesList.size() > 0) {
                        // 加分割线
                        seriesList.add(new GroupSplitModel());
                    }
                    year = tempSeriesList.get(i).getYear();
                    // The header text is the year plus 款, the same form as the che300 model
                    // headers, for example 2016款.
                    seriesList.add(new CarGroupItem(year + "款"));
                }
                // Models from the database carry no registration-year range, so those fields stay
                // null.
                seriesList.add(new CarListItem(tempSeriesList.get(i).getModel_id(), tempSeriesList.get(i).getName()));
            }
        }
        callback.onLoaded(seriesList);
    }

}
