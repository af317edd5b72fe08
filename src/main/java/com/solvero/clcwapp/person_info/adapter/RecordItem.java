/*
 * Parses display records from JSON: parseList maps each array element through parse, and a null
 * array gives an empty list. Every field is copied as text, so a missing key becomes an empty
 * string.
 */
package com.solvero.clcwapp.person_info.adapter;

import com.solvero.appbase.util.json.ParserMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordItem {
  public String name;// 名称
  public String time;// 时间
  public String state;// 状态
  public String stateColor;// 状态字体颜色
  public String desc;// 详情
  public String url;// 跳转链接

  @ParserMethod
  public static List<RecordItem> parseList(JSONArray array) {
    List<RecordItem> items = new ArrayList<RecordItem>();
    int count = array == null ? 0 : array.length();
    for (int i = 0; i < count; ++i) {
      JSONObject item = array.optJSONObject(i);
      items.add(parse(item));
    }
    return items;
  }

  @ParserMethod
  public static RecordItem parse(JSONObject json) {
    RecordItem item = new RecordItem();
    item.name = json.optString("name");
    item.time = json.optString("time");
    item.state = json.optString("state");
    item.stateColor = json.optString("state_color");
    item.desc = json.optString("desc");
    item.url = json.optString("url");
    return item;
  }
}
