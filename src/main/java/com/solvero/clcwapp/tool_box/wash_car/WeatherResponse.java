/*
 * Gson model of the wash-car weather response: a today block plus a list of daily forecasts, with
 * JSON keys fixed by @SerializedName. WashCarActivity reads the day code, weather text,
 * temperature string and wash index from today, and the weekday, weather text and temperature from
 * each forecast entry. @Expose only has an effect when the Gson instance excludes unannotated
 * fields.
 */
package com.solvero.clcwapp.tool_box.wash_car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherResponse {

  @Expose
  @SerializedName("today")
  private CurrentWeather today;

  /**
   * Stays null when the key is absent, and showForecast treats null and empty alike by showing no
   * rows.
   */
  @Expose
  @SerializedName("future")
  private List<DailyForecast> future;


  public CurrentWeather getToday() {
    return today;
  }

  public void setToday(CurrentWeather today) {
    this.today = today;
  }

  public List<DailyForecast> getFuture() {
    return future;
  }

  public void setFuture(List<DailyForecast> future) {
    this.future = future;
  }

  /**
   * One forecast day. Unlike the today block, it carries a weekday and no wash index.
   */
  public static class DailyForecast {

    @Expose
    @SerializedName("fa")
    private String dayCode;

    @Expose
    @SerializedName("fb")
    private String nightCode;

    @Expose
    @SerializedName("weather")
    private String weather;

    /**
     * Free-form range text that the activity reformats with WeatherUtils.formatSpacedRange, e.g.
     * "-3~5" becomes "-3 / 5".
     */
    @Expose
    @SerializedName("temperature")
    private String temperature;

    @Expose
    @SerializedName("wind")
    private String wind;

    @Expose
    @SerializedName("week")
    private String weekday;

    public DailyForecast() {}

    public String getDayCode() {
      return dayCode;
    }

    public void setDayCode(String dayCode) {
      this.dayCode = dayCode;
    }

    public String getNightCode() {
      return nightCode;
    }

    public void setNightCode(String nightCode) {
      this.nightCode = nightCode;
    }

    public String getWeather() {
      return weather;
    }

    public void setWeather(String weather) {
      this.weather = weather;
    }

    public String getTemperature() {
      return temperature;
    }

    public void setTemperature(String temperature) {
      this.temperature = temperature;
    }

    public String getWind() {
      return wind;
    }

    public void setWind(String wind) {
      this.wind = wind;
    }

    public String getWeekday() {
      return weekday;
    }

    public void setWeekday(String weekday) {
      this.weekday = weekday;
    }
  }

  /**
   * Today's conditions. This is the only block that holds the wash index, read from the wash_car
   * key.
   */
  public static class CurrentWeather {

    /**
     * Passed to WeatherUtils.weatherIconRes, where any code missing from its table gets the sunny
     * icons.
     */
    @Expose
    @SerializedName("fa")
    private String dayCode;

    @Expose
    @SerializedName("fb")
    private String nightCode;

    @Expose
    @SerializedName("weather")
    private String weather;

    /**
     * Rendered by formatDegreeRange, e.g. "12~20" becomes "12°/20°".
     */
    @Expose
    @SerializedName("temperature")
    private String temperature;

    @Expose
    @SerializedName("wind")
    private String wind;

    @Expose
    @SerializedName("wash_car")
    private String washIndex;

    @Expose
    @SerializedName("week")
    private String week;

    public CurrentWeather() {
    }

    public String getWeek() {
      return week;
    }

    public void setWeek(String week) {
      this.week = week;
    }

    public String getDayCode() {
      return dayCode;
    }

    public void setDayCode(String dayCode) {
      this.dayCode = dayCode;
    }

    public String getNightCode() {
      return nightCode;
    }

    public void setNightCode(String nightCode) {
      this.nightCode = nightCode;
    }

    public String getWeather() {
      return weather;
    }

    public void setWeather(String weather) {
      this.weather = weather;
    }

    public String getTemperature() {
      return temperature;
    }

    public void setTemperature(String temperature) {
      this.temperature = temperature;
    }

    public String getWind() {
      return wind;
    }

    public void setWind(String wind) {
      this.wind = wind;
    }

    public String getWashIndex() {
      return washIndex;
    }

    public void setWashIndex(String washIndex) {
      this.washIndex = washIndex;
    }
  }
}
