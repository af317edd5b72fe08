/*
 * Static helpers that turn raw weather fields into display values: a code string into a drawable
 * id, and a temperature range string into one of two label formats.
 */
package com.solvero.clcwapp.tool_box.wash_car;

import com.solvero.clcwapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherUtils {

  /**
   * Each case group returns the large or small variant of one icon pair. Any code not listed falls
   * to the default sunny pair, and a null code throws NullPointerException from the string switch.
   */
  public static int weatherIconRes(String weatherCode, boolean large) {
    switch (weatherCode) {
      case "00":
        return large ? R.mipmap.sunny_l : R.mipmap.sunny_s;  // 晴
      case "01":
        return large ? R.mipmap.cloudlight_l : R.mipmap.cloudlight_s;  // 多云
      case "02":
        return large ? R.mipmap.cloud_l : R.mipmap.cloud_s;  // 阴

      case "03":
      case "04":
      case "05":
      case "06":
      case "07":
      case "08":
      case "09":
      case "10":
      case "11":
      case "12":
      case "19":
      case "21":
      case "22":
      case "23":
      case "24":
      case "25":
        return large ? R.mipmap.rain_l : R.mipmap.rain_s;  // 雨

      case "13":
      case "14":
      case "15":
      case "16":
      case "17":
      case "26":
      case "27":
      case "28":
        return large ? R.mipmap.snow_l : R.mipmap.snow_s;  // 雪

      case "18":
      case "29":
      case "53":
        return large ? R.mipmap.fog_l : R.mipmap.fog_s;  // 雾霾

      case "20":
      case "30":
      case "31":
        return large ? R.mipmap.sandstorm_l : R.mipmap.sandstorm_s;  // 沙尘暴

      default:
        return large ? R.mipmap.sunny_l : R.mipmap.sunny_s;  // 晴
    }
  }

  /**
   * Only the first match is used: an optional minus and digits, then any spaces or tildes, then a
   * second signed number. For "-3~5" the groups are "-3" and "5", which gives "-3°/5°".
   */
  public static String formatDegreeRange(String range) {
    Pattern pattern = Pattern.compile("([-]?[0-9]*)[ ~]*([-]?[0-9]*)");
    Matcher matcher = pattern.matcher(range);
    if (matcher.find()) {
      return matcher.group(1) + "°" +
          "/" +
          matcher.group(2) + "°";
    } else {
      return range;
    }
  }

  /**
   * Uses the same pattern as formatDegreeRange but adds no degree signs, so "12 ~ 20" gives "12 /
   * 20".
   */
  public static String formatSpacedRange(String range) {
    Pattern pattern = Pattern.compile("([-]?[0-9]*)[ ~]*([-]?[0-9]*)");
    Matcher matcher = pattern.matcher(range);
    if (matcher.find()) {
      return matcher.group(1) +
          " / " +
          matcher.group(2);
    } else {
      return range;
    }
  }
}
