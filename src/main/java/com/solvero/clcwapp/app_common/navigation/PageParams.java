/*
 * Read-only view of one page's parameters: its name, url, type and a key-to-Object map. Every
 * typed getter goes through getOrDefault and then casts the stored Object, so the stored runtime
 * type must match the getter that is called. The constructor is package-private, so only the
 * navigation package creates instances.
 */
package com.solvero.clcwapp.app_common.navigation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 页面的参数，页面可以直接从此类取参数使用
 */
public class PageParams {
    private final String name;

    private final String url;

    private final HashMap<String, Object> params;

    private final int type;

    PageParams(String name, String url, int type, HashMap<String, Object> params) {
        this.name = name;
        this.url = url;
        this.params = params;
        this.type = type;
    }

    HashMap<String, Object> getParams() {
        return params;
    }

    String getName() {
        return name;
    }

    String getUrl() {
        return url;
    }

    public Object getOrDefault(String key, Object defValue) {
        // A null map, a missing key and a key mapped to null all return defValue; for example,
        // params {a=null} with getOrDefault("a", 5) gives 5.
        return params != null && params.get(key) != null ? params.get(key) : defValue;
    }

    public Object getObject(String key) {
        return getOrDefault(key, null);
    }

    public String getString(String key) {
        return (String)getOrDefault(key, null);
    }

    public String getStringOr(String key, String str) {
        return (String) getOrDefault(key, str);
    }

    public int getInt(String key) {
        // The cast unboxes, so the stored value must be an Integer; a Long or String here throws
        // ClassCastException, and a missing key gives 0.
        return (int)getOrDefault(key, 0);
    }

    public int getIntOr(String key, Integer value) {
        // value must be non-null whenever the key may be absent, because the result is unboxed to
        // int.
        return (int) getOrDefault(key, value);
    }


    public double getDouble(String key) {
        // Requires a Double: a stored Integer 3 throws ClassCastException instead of widening to
        // 3.0.
        return (double) getOrDefault(key, 0.0);
    }

    public double getDoubleOr(String key, double defValue) {
        return (double) getOrDefault(key, defValue);
    }


    public boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    /**
     * A Boolean is returned as is; a String counts as true only for "yes" or "true" in any case,
     * so "YES" gives true and "1" gives false; other types and a null default give false.
     */
    public boolean getBooleanOr(String key, Boolean defValue) {
        Object obj = getOrDefault(key, defValue);
        if (obj == null ) {
            return false;
        }
        if (obj instanceof Boolean) {
            return (boolean)obj;
        } else if (obj instanceof String) {
            return "yes".equalsIgnoreCase(obj.toString()) || "true".equalsIgnoreCase(obj.toString());
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringList(String key) {
        // The cast is unchecked, so the element type is only verified when an element is read as a
        // String.
        return (ArrayList<String>) getObject(key);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringListOr(String key, ArrayList<String> defValue) {
        return (ArrayList<String>) getOrDefault(key, defValue);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        HashMap<String, Object> params = getParams();
        if (params != null) {
            // The title is read straight from the "ViewTitle" entry and must be a String; a
            // missing or empty title gives "".
            String title = (String)params.get("ViewTitle");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        return "";
    }
}
