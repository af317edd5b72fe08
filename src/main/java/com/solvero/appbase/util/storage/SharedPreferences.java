/*
 * Static key-value store over the app's private preferences file named by PREFS_NAME, with an
 * in-memory LRU cache in front of it. Each put writes the cache first and then queues the disk
 * write with apply(). Each get checks the cache first and falls back to the preferences file; the
 * value read from disk is not added to the cache. Objects are stored as JSON strings through Gson.
 * The static initializer needs x.app() to return the application when the class is first used.
 */
package com.solvero.appbase.util.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.solvero.appbase.util.json.GsonUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xutils.cache.LruCache;
import org.xutils.x;

/**
 * 用于存储用户配置信息的工具类。底层使用SharedPreferences封装
 */
public class SharedPreferences {
    private static final String PREFS_NAME = "config";
    private static final int CACHE_SIZE = 512000;
    /**
     * Byte cost of each boxed primitive, keyed by class name. Values reaching the cache are boxed,
     * so the wrapper names are the ones looked up.
     */
    private static final HashMap<String, Integer> TYPE_SIZES = new HashMap<String, Integer>();
    /**
     * Entries are sized in bytes: strings at 2 bytes per char, sets as the sum over their non-null
     * elements' toString lengths, and other values from TYPE_SIZES. For example, "hello" costs 10
     * and a Long costs 8.
     */
    private static final LruCache<String, Object> cache = new LruCache<String, Object>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Object value) {
            // Internally strings are stored as UTF-16 (or ASCII) arrays of char,
            // this does not change with the source encoding. So each char will be 2 bytes.
            if (value != null) {
                if (value instanceof String) {
                    return ((String) value).length() * 16 / 8;
                } else if (value instanceof Set) {
                    Set set = (Set) value;
                    int size = 0;
                    for (Object o : set) {
                        if (o != null) {
                            size += o.toString().length() * 16 / 8;
                        }
                    }
                    return size;
                } else {
                    return TYPE_SIZES.get(value.getClass().getName());
                }
            } else {
                return super.sizeOf(key, value);
            }
        }
    };

    /**
     * Assigned once in the static block; every get and put goes through it.
     */
    private static android.content.SharedPreferences prefs;

    static {
        TYPE_SIZES.put(boolean.class.getName(), 1);
        TYPE_SIZES.put(Boolean.class.getName(), 1);
        TYPE_SIZES.put(int.class.getName(), 4);
        TYPE_SIZES.put(Integer.class.getName(), 4);
        TYPE_SIZES.put(float.class.getName(), 4);
        TYPE_SIZES.put(Float.class.getName(), 4);
        TYPE_SIZES.put(long.class.getName(), 8);
        TYPE_SIZES.put(Long.class.getName(), 8);

        ActivityManager am = ((ActivityManager) x.app().getSystemService(Context.ACTIVITY_SERVICE));
        // The budget is 1/1000 of the per-app memory class in bytes, with CACHE_SIZE as the
        // minimum. For example, a 256 MB class gives 256*1048576/1000 = 268435, which is below
        // 512000, so the size stays 512000. Only memory classes above about 488 MB enlarge the
        // cache.
        int cacheSize = am.getMemoryClass() * (1024 * 1024) / 1000; // 1/1000内存空间
        cacheSize = cacheSize < CACHE_SIZE ? CACHE_SIZE : cacheSize;
        cache.resize(cacheSize);

        prefs = x.app().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 清理缓存
     */
    public static void clearCache() {
        // Drops only the cached copies. The preferences file keeps every value, so later gets
        // reload from disk.
        cache.evictAll();
    }

    /**
     * String保存
     *
     * @param key   标识
     * @param value 值
     */
    public static void putString(final String key, final String value) {
        cache.put(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting success or failure.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * String获取
     *
     * @param key          标识
     * @param defaultValue 默认值
     * @return String 值
     */
    public static String getStringWithDefault(final String key, final String defaultValue) {
        // A key that was evicted or never cached is read from the file. A key must be read with
        // the same type it was written with, otherwise the cast throws ClassCastException.
        String result = (String) cache.get(key);
        if (result == null) {
            result = prefs.getString(key, defaultValue);
        }
        return result;
    }


    /**
     * The short getters use fixed defaults: "" for strings, false, 0 and 0L for numbers, and a
     * fresh empty set for string sets.
     */
    public static String getString(String key){
        return getStringWithDefault(key,"");
    }

    /**
     * Boolean保存
     *
     * @param key   标识
     * @param value 值
     */
    public static void putBoolean(final String key, final Boolean value) {
        cache.put(key, value);
        // The value is unboxed for the editor, so it must be non-null.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Boolean获取
     *
     * @param key          标识
     * @param defaultValue 默认值
     * @return Boolean 值
     */
    public static Boolean getBooleanWithDefault(final String key, final Boolean defaultValue) {
        Boolean result = (Boolean) cache.get(key);
        if (result == null) {
            // On a cache miss the default is unboxed, so a null default throws
            // NullPointerException. The same holds for the Float, Integer and Long getters.
            result = prefs.getBoolean(key, defaultValue);
        }
        return result;
    }

    public static Boolean getBoolean(String key){
        return getBooleanWithDefault(key,false);
    }

    /**
     * Float保存
     *
     * @param key   标识
     * @param value 值
     */
    public static void putFloat(final String key, final Float value) {
        cache.put(key, value);
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * Float获取
     *
     * @param key          标识
     * @param defaultValue 默认值
     * @return Float 值
     */
    public static Float getFloatWithDefault(final String key, final Float defaultValue) {
        Float result = (Float) cache.get(key);
        if (result == null) {
            result = prefs.getFloat(key, defaultValue);
        }
        return result;
    }

    public static Float getFloat(String key){
        return getFloatWithDefault(key,0.0F);
    }


    /**
     * Integer保存
     *
     * @param key   标识
     * @param value 值
     */
    public static void putInteger(final String key, final Integer value) {
        cache.put(key, value);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Integer获取
     *
     * @param key          标识
     * @param defaultValue 默认值
     */
    public static Integer getIntegerWithDefault(final String key, final Integer defaultValue) {
        Integer result = (Integer) cache.get(key);
        if (result == null) {
            result = prefs.getInt(key, defaultValue);
        }
        return result;
    }

    public static Integer getInteger(String key){
        return getIntegerWithDefault(key,0);
    }


    /**
     * Long保存
     *
     * @param key   标识
     * @param value 值
     */
    public static void putLong(final String key, final Long value) {
        cache.put(key, value);
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Long获取
     *
     * @param key          标识
     * @param defaultValue 默认值
     * @return Long 值
     */
    public static Long getLongWithDefault(final String key, final Long defaultValue) {
        Long result = (Long) cache.get(key);
        if (result == null) {
            result = prefs.getLong(key, defaultValue);
        }
        return result;
    }

    public static Long getLong(String key){
        return getLongWithDefault(key,0L);
    }


    /**
     * StringSet保存
     *
     * @param key   标识
     * @param value 值
     */
    public static void putStringSet(final String key, final Set<String> value) {
        // The set is cached by reference. If the caller changes it afterwards, later gets return
        // the changed set until the entry is evicted.
        cache.put(key, value);
        prefs.edit().putStringSet(key, value).apply();
    }

    /**
     * StringSet获取
     *
     * @param key          标识
     * @param defaultValue 默认值
     * @return Set<String> 值
     */
    public static Set<String> getStringSetWithDefault(final String key, final Set<String> defaultValue) {
        Set<String> result = (Set<String>) cache.get(key);
        if (result == null) {
            result = prefs.getStringSet(key, defaultValue);
        }
        return result;
    }

    public static Set<String> getStringSet(String key){
        return getStringSetWithDefault(key,new HashSet<String>());
    }

    /**
     * 获取对象
     * @param key
     * @param cls
     * @param <T>
     * @return
     */

    public static  <T> T getObject(String key, Class<T> cls){
        // A missing key reads as "" and gives null. Any parse failure is swallowed and also gives
        // null, so a null result cannot tell an absent value from a malformed one.
        T  obj = null;
        try {
            String content = getString(key);
            if(!TextUtils.isEmpty(content)){
                obj = GsonUtil.getGson().fromJson(content,cls);
            }
        }catch (Exception e){ }
        return obj;
    }

    /**
     * 保存对象
     * @param key
     * @param value
     */
    public static boolean putObject(String key, Object value){
        boolean isSuccess = false;
        try {
            // A null value is stored as an empty string, which getObject reads back as null. A
            // serialization failure returns false with nothing written.
            String content = value !=null ?  GsonUtil.getGson().toJson(value):"";
            putString(key,content);
            isSuccess = true;
        }catch (Exception e){ }
        return isSuccess;
    }
}
