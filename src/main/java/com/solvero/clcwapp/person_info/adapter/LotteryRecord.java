/*
 * Parses lottery entries from a JSON array or object into plain records. Most values are kept as
 * strings, and the three time fields become Date objects. parseList runs parse on each element. A
 * null array gives an empty list, and a non-object element yields a record with every field null.
 */
package com.solvero.clcwapp.person_info.adapter;

import com.solvero.appbase.util.json.ParserMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryRecord {
  public String lotteryId;// 奖项ID
  public String name;// 奖项名称
  public String imageUrl;// 图片URL
  public Date startTime;// 抽奖开始时间
  public Date endTime;// 抽奖结束时间
  public Date drawTime;// 开奖时间
  public String winNumber;// 中奖代码
  public String status;// 进行状态
  public String joinCount;// 参与人数
  public String winMobile;// 中奖手机号
  public String url;// 跳转链接

  @ParserMethod
  public static List<LotteryRecord> parseList(JSONArray array) {
    List<LotteryRecord> records = new ArrayList<LotteryRecord>();
    int count = array == null ? 0 : array.length();
    for (int i = 0; i < count; ++i) {
      JSONObject item = array.optJSONObject(i);
      records.add(parse(item));
    }
    return records;
  }

  @ParserMethod
  public static LotteryRecord parse(JSONObject json) {
    LotteryRecord record = new LotteryRecord();
    if (json != null) {
      record.lotteryId = json.optString("id");
      record.name = json.optString("lottory_name");
      record.imageUrl = json.optString("lottory_image");

      // A new formatter is made for each record, and its pattern expects year-month-day
      // hour:minute:second text read in the China locale.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
      // Each time is parsed on its own. A missing or malformed value, which optString turns into
      // an empty string, leaves only that Date null while the rest of the record still fills.
      try {
        record.startTime = format.parse(json.optString("lottory_start_time"));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      try {
        record.endTime = format.parse(json.optString("lottory_end_time"));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      try {
        record.drawTime = format.parse(json.optString("lottory_time"));
      } catch (ParseException e) {
        e.printStackTrace();
      }

      record.winNumber = json.optString("lottory_win_num");
      record.status = json.optString("lottory_status");
      record.joinCount = json.optString("join_count");
      record.winMobile = json.optString("win_mobile");

      record.url = json.optString("url");
    }
    return record;
  }
}
