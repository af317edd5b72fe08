/*
 * Converts JSON to and from objects with the shared @Expose-only Gson, and turns org.json trees
 * into plain Maps and Lists.
 */
package com.solvero.appbase.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON与对象互转
 */
public class JsonUtil {

    /**
     * 空输入或解析失败时返回null
     */
    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> cls) {
        return jsonObject == null ? null : fromJsonClass(jsonObject.toString(), cls);
    }

    public static <T> T fromJsonClass(String json, Class<T> cls) {
        try {
            return json == null ? null : GsonUtil.getGson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GsonUtil.getGson().toJson(object);
    }

    /**
     * org.json的对象转为Map、数组转为List，JSONObject.NULL转为null，其他原样返回
     */
    public static Object toMap(Object data) {
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Recursion converts nested values: {"a":[1,null]} becomes a Map with "a" mapped
                // to a List holding 1 and null.
                map.put(key, toMap(jsonObject.opt(key)));
            }
            return map;
        }
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toMap(array.opt(i)));
            }
            return list;
        }
        // JSON null values become Java null; strings, numbers and booleans pass through unchanged.
        return data == JSONObject.NULL ? null : data;
    }
}
