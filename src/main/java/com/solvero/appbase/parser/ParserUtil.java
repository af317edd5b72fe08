package com.solvero.appbase.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserUtil {

    private ParserUtil() {
    }


    /**
     * Never returns null. A missing key or null object gives an empty list, and so does a key
     * whose value is not an array.
     */
    public static ArrayList<String> getStringList(JSONObject jsonObject, String key) {
        ArrayList<String> arrayList = new ArrayList<>();
        JSONArray jsonArray = getJSONArray(jsonObject, key);
        int length = jsonArray == null ? 0: jsonArray.length();
        for (int i = 0; i < length; i++) {
            String value = jsonArray.optString(i);
            arrayList.add(value);
        }
        return arrayList;
    }

    /**
     * 获取JSONArray
     *
     * @param jsonObject 源对象
     * @param key        要查找的属性名
     * @return JSONArray对象, 如果不存在则返回空的JSONArray对象
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        // Returns a new empty array if the object is null or the key is missing. optJSONArray
        // returns null when the key holds a non-array value.
        if (jsonObject != null && jsonObject.has(key)) {
            return jsonObject.optJSONArray(key);
        }
        return new JSONArray();
    }


    /**
     * 获取JSONObject
     *
     * @param jsonObject 源对象
     * @param key        要查找的属性名
     * @return JSONObject对象, 如果不存在则返回null
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        return getJSONObject(jsonObject, key, null);
    }

    /**
     * 获取JSONObject
     *
     * @param jsonObject    源对象
     * @param key           要查找的属性名
     * @param defaultObject 默认JSONObject对象, 为空时可以传null
     * @return JSONObject对象, 如果不存在则返回defaultObject
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultObject) {
        // An empty key, a missing key, or a value that is not an object all return defaultObject.
        if (jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            JSONObject o = jsonObject.optJSONObject(key);
            if (o != null) {
                defaultObject = o;
            }
        }
        return defaultObject;
    }

    /**
     * 获取boolean值
     *
     * @param jsonObject   源对象
     * @param key          要查找的属性名
     * @param defaultValue 当获取不到值时的默认值
     * @return 属性值, 如果不存在则返回defaultValue
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            Object obj = jsonObject.opt(key);
            if (obj != null) {
                // A Boolean is used as is. A number, even 1, leaves defaultValue unchanged.
                if (obj instanceof Boolean) {
                    defaultValue = (Boolean) obj;
                } else if (obj instanceof String) {
                    //yes、true、right、1、y、t、ok都转为true, 其余为false
                    String value = (String) obj;
                    // Matching ignores case, so "YES" gives true. Any other string gives false
                    // rather than defaultValue.
                    defaultValue = "1".equalsIgnoreCase(value)
                            || "yes".equalsIgnoreCase(value)
                            || "true".equalsIgnoreCase(value)
                            || "y".equalsIgnoreCase(value)
                            || "t".equalsIgnoreCase(value)
                            || "ok".equalsIgnoreCase(value)
                            || "right".equalsIgnoreCase(value);
                }
            }
        }
        return defaultValue;
    }

    /**
     * 获取boolean值
     *
     * @param jsonObject 源对象
     * @param key        要查找的属性名
     * @return 属性值, 如果不存在则返回false
     */
    public static boolean getBoolean(JSONObject jsonObject, String key) {
        return getBoolean(jsonObject, key, false);
    }

    /**
     * 获取int值
     *
     * @param jsonObject 源对象
     * @param key        要查找的属性名
     * @return 属性值, 如果不存在则返回0
     */
    public static int getInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, 0);
    }

    /**
     * 获取int值
     *
     * @param jsonObject   源对象
     * @param key          要查找的属性名
     * @param defaultValue 当获取不到值时的默认值
     * @return 属性值, 如果不存在则返回defaultValue
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key)) {

            Object obj = jsonObject.opt(key);

            if (obj != null) {

                if (obj instanceof String) {
                    try {
                        // Numeric strings are truncated: "12.9" gives 12 and "3e10" clamps to
                        // 2147483647. Strings that do not parse keep defaultValue.
                        defaultValue = (int) Double.parseDouble(((String) obj));
                    } catch (Exception ex) {
                    }
                } else if (obj instanceof Integer) {
                    // Only Integer values are taken. Long and Double values leave defaultValue
                    // unchanged.
                    defaultValue = (Integer) obj;
                }
            }

        }
        return defaultValue;
    }

}
