/*
 * Turns server JSON into activity entries for the banner: parseList walks an array and hands each
 * element to parse, which fills the fields with optX defaults.
 */
package com.solvero.clcwapp.main_menu.user;

import android.text.TextUtils;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.util.json.ParserMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityItem {
    public ActivityType type;
    public String id;
    public String imageUrl;
    public String url;
    public String title;
    public String summary;
    public boolean requiresAuth;
    public String activityId;

    @ParserMethod
    public static List<ActivityItem> parseList(JSONArray resultArray) {
        List<ActivityItem> items = new ArrayList<>();
        // A null array gives an empty list rather than an exception.
        for (int i=0,len=resultArray == null ? 0 : resultArray.length(); i<len; i++) {
            items.add(parse(resultArray.optJSONObject(i)));
        }
        return items;
    }

    @ParserMethod
    public static ActivityItem parse(JSONObject object) {
        ActivityItem item = new ActivityItem();
        // A missing type reads as 0 and, like any unknown code, maps to IMAGE. A missing or empty
        // title is replaced with a fixed label, while the other strings default to empty through
        // optString.
        item.type = ActivityType.fromValue(object.optInt("type"));
        item.imageUrl = object.optString("img");
        item.url = object.optString("url");
        item.title = object.optString("title");
        if (TextUtils.isEmpty(item.title)) {
            item.title = "活动";
        }
        item.id = object.optString("id");
        item.summary = object.optString("summary");
        item.requiresAuth = ParserUtil.getBoolean(object, "auth");
        item.activityId = object.optString("activity_id");
        return item;
    }
}
