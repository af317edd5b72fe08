/*
 * Loads the three list levels from HTTP endpoints built by ApiRequests, then turns each JSON
 * object reply into the flat list that the repository hands back. Each reply maps a group key to
 * an array of entries. Parsing emits a separator before every group but the first, then a
 * CarGroupItem header for the key, then one CarListItem per entry. A failed request yields an
 * empty list, so the callback is called on success and on failure alike.
 */
package com.solvero.clcwapp.tool_box.car_list.source;

import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder.CarGroupItem;
import com.solvero.clcwapp.tool_box.car_list.model.CarListItem;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Che300DataSource implements DataSource {

    @Override
    public void loadMainBrands(final ResultCallback callback) {
        // callback is used without a null check; the repository only calls this with a non-null
        // one.
        HttpClient.post(ApiRequests.getBrandList(), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                List<Object> brandList = parseBrands(httpResult.getJsonObject());
                callback.onLoaded(brandList);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                // An empty list stands in for the error, so callers see a failed request the same
                // way as a reply with no groups.
                callback.onLoaded(new ArrayList<>());
            }
        });
    }

    @Override
    public void loadBrands(CarListItem item, final ResultCallback callback) {
        // item must be non-null, because its id selects the brand whose series are requested.
        HttpClient.post(ApiRequests.getSeriesByBrand(String.valueOf(item.getId())), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                List<Object> seriesList = parseSeries(httpResult.getJsonObject());
                callback.onLoaded(seriesList);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                callback.onLoaded(new ArrayList<>());
            }
        });
    }

    @Override
    public void loadSeries(CarListItem item, final ResultCallback callback) {
        HttpClient.post(ApiRequests.getModelsBySeries(String.valueOf(item.getId())), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                List<Object> modelList = parseModels(httpResult.getJsonObject());
                callback.onLoaded(modelList);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                callback.onLoaded(new ArrayList<>());
            }
        });
    }

    /**
     * Keys are sorted in natural String order before output. For example, keys B and A give header
     * A with A's brands, then a separator, then header B with its brands. A key whose value is
     * missing, empty or not an array still gets a header with no items. Array entries that are not
     * objects are skipped, and missing fields become empty strings through optString.
     */
    private List<Object> parseBrands(JSONObject jsonObject) {
        List<Object> brandList = new ArrayList<>();
        if (jsonObject != null) {
            // 取所有key
            Iterator iterator = jsonObject.keys();
            List<String> keyList = new ArrayList<>();
            while (iterator.hasNext()) {
                keyList.add((String) iterator.next());
            }
            // 排序
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                // Testing the list size instead of i keeps the separator off the first group only.
                if (brandList.size() > 0) {
                    brandList.add(new GroupSplitModel());
                }
                brandList.add(new CarGroupItem(key));
                // 品牌数组
                JSONArray brandArray = jsonObject.optJSONArray(key);
                if (brandArray != null && brandArray.length() > 0) {
                    for (int k = 0; k < brandArray.length(); k++) {
                        JSONObject brandJson = brandArray.optJSONObject(k);
                        if (brandJson != null) {
                            brandList.add(new CarListItem(brandJson.optString("brand_id"), brandJson.optString("brand_name")));
                        }
                    }
                }
            }
        }

        return brandList;
    }


    /**
     * Unlike the other two parsers, this one takes keys in the order jsonObject.keys() yields
     * them, with no sort, so group order follows the JSONObject's iteration order.
     */
    private List<Object> parseSeries(JSONObject jsonObject) {
        List<Object> seriesList = new ArrayList<>();
        if (jsonObject != null) {
            // 取所有key
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (seriesList.size() > 0) {
                    seriesList.add(new GroupSplitModel());
                }
                seriesList.add(new CarGroupItem(key));
                // 车系数组
                JSONArray seriesArray = jsonObject.optJSONArray(key);
                if (seriesArray != null && seriesArray.length() > 0) {
                    for (int k = 0; k < seriesArray.length(); k++) {
                        JSONObject seriesJson = seriesArray.optJSONObject(k);
                        if (seriesJson != null) {
                            seriesList.add(new CarListItem(seriesJson.optString("series_id"), seriesJson.optString("series_name")));
                        }
                    }
                }
            }
        }

        return seriesList;
    }


    /**
     * Groups are model years, ordered newest first by reverse String comparison. For example, keys
     * 2015, 2017, 2016 become 2017, 2016, 2015, with headers such as 2017款. Each model keeps its
     * registration-year range from min_reg_year and max_reg_year.
     */
    private List<Object> parseModels(JSONObject jsonObject) {
        List<Object> modelList = new ArrayList<>();
        if (jsonObject != null) {
            // 取所有key
            Iterator iterator = jsonObject.keys();
            List<String> keyList = new ArrayList<>();
            while (iterator.hasNext()) {
                keyList.add((String) iterator.next());
            }
            // 倒序
            Collections.sort(keyList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return reverseCompare((String) o1, (String) o2);
                }

                // Swapping the operands of compareTo turns the ascending order into a descending
                // one. The comparison is textual, which matches numeric order only for keys of
                // equal length, such as four-digit years.
                public int reverseCompare(String o1, String o2) {
                    return o2.compareTo(o1);
                }
            });

            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                if (modelList.size() > 0) {
                    modelList.add(new GroupSplitModel());
                }
                modelList.add(new CarGroupItem(key + "款"));
                // 车型数组
                JSONArray modelArray = jsonObject.optJSONArray(key);
                if (modelArray != null && modelArray.length() > 0) {
                    for (int k = 0; k < modelArray.length(); k++) {
                        JSONObject modelJson = modelArray.optJSONObject(k);
                        if (modelJson != null) {
                            modelList.add(new CarListItem(modelJson.optString("model_id"), modelJson.optString("model_name"),
                                    modelJson.optString("min_reg_year"), modelJson.optString("max_reg_year")));
                        }
                    }
                }
            }
        }

        return modelList;
    }
}
