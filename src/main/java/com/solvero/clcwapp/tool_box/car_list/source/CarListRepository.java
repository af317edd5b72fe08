/*
 * Chooses one DataSource from a type string and forwards the three list loads to it. Each load
 * returns a flat List<Object> of group headers, separators and CarListItem rows through
 * ResultCallback. toKeyValues indexes the headers of such a list by position. findBrandOfSeries
 * reads the local database directly and does not use the chosen source.
 */
package com.solvero.clcwapp.tool_box.car_list.source;

import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder.CarGroupItem;
import com.solvero.clcwapp.tool_box.car_list.model.CarBrand;
import com.solvero.clcwapp.tool_box.car_list.model.CarListItem;
import com.solvero.clcwapp.tool_box.car_list.model.CarSeries;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class CarListRepository {

    /**
     * 本地数据库
     */
    public static final String TYPE_DB_ALL = "data_type_db_all";
    /**
     * che300接口
     */
    public static final String TYPE_CHE300 = "data_type_che300";

    /**
     * Stays null when the constructor gets an unknown type, and every load method then returns
     * without calling the callback.
     */
    private DataSource source;

    /**
     * type must not be null, because a switch on a null String throws NullPointerException.
     */
    public CarListRepository(String type) {
        switch (type) {
            case TYPE_CHE300:
                source = new Che300DataSource();
                break;
            case TYPE_DB_ALL:
                source = new DbDataSource();
                break;
        }
    }

    /**
     * 获取所有品牌
     */
    public void loadMainBrands(final ResultCallback callback) {
        // A null callback also turns the call into a no-op. The wrapper only forwards the list it
        // receives.
        if (callback != null && source != null) {
            source.loadMainBrands(new ResultCallback() {
                @Override
                public void onLoaded(List<Object> list) {
                    callback.onLoaded(list);
                }
            });
        }
    }

    /**
     * 获取品牌下的车系
     */
    public void loadBrands(CarListItem item, final ResultCallback callback) {
        if (callback != null && source != null) {
            source.loadBrands(item, new ResultCallback() {
                @Override
                public void onLoaded(List<Object> list) {
                    callback.onLoaded(list);
                }
            });
        }
    }

    /**
     * 获取车系下的车型
     */
    public void loadSeries(CarListItem item, final ResultCallback callback) {
        if (callback != null && source != null) {
            source.loadSeries(item, new ResultCallback() {
                @Override
                public void onLoaded(List<Object> list) {
                    callback.onLoaded(list);
                }
            });
        }
    }


    /**
     * Receives the built list. DbDataSource calls it before its load method returns;
     * Che300DataSource calls it from the HTTP listener, with an empty list on failure.
     */
    public interface ResultCallback {
        void onLoaded(List<Object> list);
    }

    /**
     * 把集合数据中的分类整合，返回分类分割线数据
     */
    public static List<KeyValue> toKeyValues(List<Object> list) {
        // Each KeyValue pairs a group header's title (the index letter) with its index in the
        // list. For example, headers "A" at 0 and "B" at 5 give ("A", 0) and ("B", 5). An empty
        // list gives an empty result.
        List<KeyValue> keyValues = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof CarGroupItem) {
                keyValues.add(new KeyValue(((CarGroupItem) object).getTitle(), i));
            }
        }
        return keyValues;
    }


    /**
     * Makes two lookups: the series by primary key, then the first brand whose brand_id equals the
     * series' int brand_id. Returns null when either row is missing, for example for an unknown
     * seriesId.
     */
    public static CarBrand findBrandOfSeries(String seriesId) {
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        // 先查车系Model
        CarSeries carSeries = dbUtil.findById(CarSeries.class, seriesId);
        CarBrand carBrand = null;
        // 再查品牌Model
        if (carSeries != null) {
            carBrand = dbUtil.findFirstByExpr(CarBrand.class, "brand_id = " + carSeries.getBrand_id());
        }
        return carBrand;
    }

}
