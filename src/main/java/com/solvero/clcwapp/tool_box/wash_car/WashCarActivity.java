/*
 * Shows a wash-car index and a weather forecast for a chosen city. onCreate binds the views once.
 * Each onResume settles the city (a fresh pick from the city list page, else the saved city, else
 * a default), updates the city button in the title bar and calls loadWeather. loadWeather posts
 * the city code and fills today's views and the forecast rows from the parsed response. The
 * cityInfo field links these steps: loadWeather and reloadData read it, so onResume must set it
 * before either runs.
 */
package com.solvero.clcwapp.tool_box.wash_car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;

import java.util.List;
import java.util.Map;

@JsPage(viewTitle = "洗车指数")
public class WashCarActivity extends BaseActivity {

  private ImageView washIndexIcon;
  private TextView washIndexText;
  private TextView temperatureText;
  private TextView weatherText;
  private LinearLayout futureContainer;

  /**
   * The current city, written only in onResume and read by loadWeather for the request's city
   * code.
   */
  private LocationData cityInfo;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // A city picked on the list page comes back here as a result when this page resumes. The cast
    // assumes a map of strings holding the second-level id and name keys. Saving the pick lets
    // later visits without a result start from it.
    ResultItem resultItem = JsPageRouter.takeResult(CommonCityListActivity.class);
    if (resultItem != null && resultItem.isOk()) {
      Map<String, String> city = (Map<String, String>) resultItem.getValue();
      String cityCode = city.get("result_second_id");
      String cityName = city.get("result_second_name");
      cityInfo = new LocationData(cityCode, cityName);
      cityInfo.save();
    } else {
      // With no accepted pick, the code falls back to the last saved city and then to the default,
      // so cityInfo is non-null from here on.
      cityInfo = LocationData.load();
      if (cityInfo == null) {
        cityInfo = LocationData.createDefault();
      }
    }

    // The title-bar button shows the city name beside a location icon and reopens the city list
    // when tapped.
    TextView cityText = getTitleRightTextButton();
    cityText.setText(cityInfo.getCityName());
    cityText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.mipmap.location), null, null, null);
    cityText.setCompoundDrawablePadding(15);
    cityText.setOnClickListener(cityPickClickListener);

    // Loading here rather than in onCreate refreshes the weather on every return to the page,
    // including right after a city change.
    loadWeather();
  }

  private void initViews() {
    setActivityTitle("洗车指数");

    washIndexIcon = (ImageView) this.findViewById(R.id.iv_wash_car);
    washIndexText = (TextView) this.findViewById(R.id.tv_wash_car);  // 洗车指数
    temperatureText = (TextView) this.findViewById(R.id.tv_temperature);  // 今日温度范围
    weatherText = (TextView) this.findViewById(R.id.tv_weather);  // 今日天气描述
    futureContainer = (LinearLayout) this.findViewById(R.id.ll_future);
  }

  private void loadWeather() {
    getLoadingDialogManager().show();

    HttpClient.post(ApiRequests.getWashCar(cityInfo.getCityCode()), new HttpErrorListener(this) {
      @Override
      public void onSuccess(HttpResult result) {
        // The dialog is dismissed before parsing, so it closes even when the response parses to
        // null and nothing is shown.
        getLoadingDialogManager().dismiss();
        WeatherResponse response = result.parseObject(WeatherResponse.class);
        if (response != null) {
          // The same day code picks the large icon for the index image and the small one for the
          // drawable left of the weather text.
          washIndexIcon.setImageResource(WeatherUtils.weatherIconRes(response.getToday().getDayCode(), true));
          washIndexText.setText(response.getToday().getWashIndex());
          temperatureText.setText(WeatherUtils.formatDegreeRange(response.getToday().getTemperature()));
          weatherText.setText(response.getToday().getWeather());
          weatherText.setCompoundDrawablesWithIntrinsicBounds(
              ResourceUtils.getDrawable(WeatherUtils.weatherIconRes(response.getToday().getDayCode(), false)),
              null,
              null,
              null);
          showForecast(response.getFuture());
        }
      }

      @Override
      public void onFailure(ErrorType errorType, HttpResult result) {
        super.onFailure(errorType, result);
        // Only SYSTEM errors switch to the network-error view. Other error types are left to the
        // inherited handler.
        if (errorType == ErrorType.SYSTEM) {
          showNetError();
        }
      }
    });
  }

  private void showForecast(List<WeatherResponse.DailyForecast> futureList) {
    // Clearing first keeps repeated loads from stacking rows. Each day gets a 46dp row, and
    // dividers go only between rows: three days give three rows and two dividers, five children in
    // all.
    futureContainer.removeAllViews();
    if (futureList != null && futureList.size() > 0) {

      for (int i = 0; i < futureList.size(); i++) {

        // The row is inflated without a parent, so its width and height are set here through
        // explicit LinearLayout params.
        View itemLayout = LayoutInflater.from(this).inflate(R.layout.weather_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dp2px(46f));
        itemLayout.setLayoutParams(params);

        ((TextView) itemLayout.findViewById(R.id.tv_day)).setText(futureList.get(i).getWeekday());
        ((TextView) itemLayout.findViewById(R.id.tv_weather)).setText(futureList.get(i).getWeather());
        ((TextView) itemLayout.findViewById(R.id.tv_temperature))
            .setText(WeatherUtils.formatSpacedRange(futureList.get(i).getTemperature()));

        futureContainer.addView(itemLayout);

        if (i < futureList.size() - 1) {
          futureContainer.addView(createDividerView());
        }
      }
    }
  }

  @Override
  protected int getContentLayoutIdUseCommonTitle() {
    return R.layout.activity_content_wash_car;
  }

  private View createDividerView() {
    View view = new View(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 1);
    int margin = getResources().getDimensionPixelSize(R.dimen.horizontal_margin);
    params.setMargins(margin, 0, margin, 0);
    view.setLayoutParams(params);
    view.setBackgroundColor(ResourceUtils.getColor(R.color.cut_line_color));
    return view;
  }

  @Override
  public void reloadData() {
    super.reloadData();

    loadWeather();
  }

  /**
   * Opens the city list. Its result is read back through takeResult in the next onResume.
   */
  private View.OnClickListener cityPickClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      JsPageRouter.startJsActivity(WashCarActivity.this, CommonCityListActivity.class,
        "city_level_city", "data_type_db_all", true);
    }
  };
}
