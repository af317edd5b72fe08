/*
 * Picks one CityProvider from a type string in the constructor and forwards each load request to
 * it, passing the results to the caller's Callback2 unchanged. The static helpers bypass the
 * providers and query CityInfo2 rows in the local config database directly. Every value goes
 * through quote before it enters a filter expression.
 */
package com.solvero.clcwapp.tool_box.city_list.provider;

import android.database.DatabaseUtils;

import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers city list entries from the provider selected by the data type.
 */

public class CityDataSource {
    public static final String TYPE_DB_ALL = "data_type_db_all";
    public static final String TYPE_DB_BUY_LIMIT = "data_type_db_buy_limit";
    public static final String TYPE_DB_DRIVE_LIMIT = "data_type_db_drive_limit";
    public static final String TYPE_CHE300 = "data_type_che300";
    public static final String TYPE_VIOLATION = "data_type_violation";

    private CityProvider provider;

    /**
     * The type must not be null, because switching on a null String throws NullPointerException.
     * An unknown type leaves provider null, and then every load call returns without invoking its
     * callback.
     */
    public CityDataSource(String type) {
        switch (type) {
            case TYPE_DB_ALL:
                provider = new AllCityProvider();
                break;
            case TYPE_DB_DRIVE_LIMIT:
                provider = new DriveLimitCityProvider();
                break;
            case TYPE_DB_BUY_LIMIT:
                provider = new BuyLimitCityProvider();
                break;
            case TYPE_CHE300:
                provider = new Che300CityProvider();
                break;
            case TYPE_VIOLATION:
                provider = new ViolationCityProvider();
                break;
            default:
                break;
        }
    }

    /**
     * The wrapping callback only relays results, so timing depends on the provider. The database
     * providers answer before returning; a network fetch answers only after its request completes.
     */
    public void loadProvinces(final Callback2 callback) {
        if (callback != null && provider != null) {
            provider.loadProvinces(new Callback2() {
                @Override
                public void onResult(List<Object> results) {
                    callback.onResult(results);
                }
            });
        }
    }

    public void loadCities(CityInfo2 province, final Callback2 callback) {
        if (callback != null && provider != null) {
            provider.loadCities(province, new Callback2() {
                @Override
                public void onResult(List<Object> results) {
                    callback.onResult(results);
                }
            });
        }
    }

    public void loadDistricts(CityInfo2 city, final Callback2 callback) {
        if (callback != null && provider != null) {
            provider.loadDistricts(city, new Callback2() {
                @Override
                public void onResult(List<Object> results) {
                    callback.onResult(results);
                }
            });
        }
    }

    /**
     * Runs two lookups: first the row whose city_code matches, then the row whose city_code equals
     * that row's pid. For example, a city with pid 110000 yields the row coded 110000. The result
     * is null when the first lookup finds nothing.
     */
    public static CityInfo2 findProvinceOfCity(String cityCode) {
        DbUtil dbUtil = AppConfigDbManager.getDbUtil();
        CityInfo2 cityInfo2 = dbUtil.findFirstByExpr(CityInfo2.class, "city_code = " + quote(cityCode));
        if (cityInfo2 != null) {
            return dbUtil.findFirstByExpr(CityInfo2.class, "city_code = " + quote(cityInfo2.getPid()));
        }
        return null;
    }

    public static CityInfo2 findCityByBaiduCode(String code) {
        return AppConfigDbManager.getDbUtil().findFirstByExpr(CityInfo2.class, "baidu_city_code = " + quote(code));
    }


    /**
     * Collects the short_name of every row with a non-null shortName, in city_code order. The list
     * is empty, not null, when there are none.
     */
    public static List<String> getShortNames() {
        List<String> list = new ArrayList<>();
        List<CityInfo2> cityInfos = AppConfigDbManager.getDbUtil().findAllByExprOrdered(CityInfo2.class, "shortName IS NOT NULL", "city_code", false);
        if (cityInfos != null && cityInfos.size() > 0) {
            for (int i = 0; i < cityInfos.size(); i++) {
                list.add(cityInfos.get(i).getShort_name());
            }
        }
        return list;
    }

    public static String getShortNameByCode(String code) {
        CityInfo2 cityInfo2 = AppConfigDbManager.getDbUtil().findFirstByExpr(CityInfo2.class, "city_code = " + quote(code));
        return cityInfo2 != null ? cityInfo2.getShort_name() : null;
    }

    public static CityInfo2 findCityByCode(String code) {
        return AppConfigDbManager.getDbUtil().findFirstByExpr(CityInfo2.class, "city_code = " + quote(code));
    }

    /**
     * String.valueOf turns null into the text null. sqlEscapeString then wraps the result in
     * single quotes and doubles any inner quote, so a'b becomes 'a''b'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public interface Callback2 {
        void onResult(List<Object> results);
    }
}
