/*
 * Shows the weather for the session's current city, or for City.getDefault() when the session has
 * none: a large header for the first list entry and one inflated row for each later entry.
 * onCreate sets the title and location label, sends one queryWeather request keyed by the city
 * code, then wires the back icon and location label to onClick. On success, the first Weather
 * fills the header, and showForecast rebuilds the row container from the rest of the list; both
 * use setWeatherIcon to map a weather code to a large or small image. Choosing a city through
 * CityListActivity updates the session, posts a CityChangeEvent and reloads, with currentCity as
 * the state shared across these steps.
 */
package com.solvero.clcwapp.activity.tool;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.common.NetworkUtil;
import com.solvero.common.SessionManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.data.api.DataManager;
import com.solvero.model.City;
import com.solvero.model.Weather;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tool_weather)
public class ToolWeatherActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_no_weather)
    private TextView noWeatherView;
    @ViewInject(R.id.tv_location)
    private TextView locationView;

    @ViewInject(R.id.tv_weather_desc)
    private TextView weatherDescView;
    @ViewInject(R.id.tv_weather_degree)
    private TextView weatherDegreeView;
    @ViewInject(R.id.tv_weather_wash)
    private TextView weatherWashView;

    @ViewInject(R.id.iv_weather_icon)
    private ImageView weatherIconView;
    @ViewInject(R.id.ll_weather_container)
    private LinearLayout forecastContainer;
    @ViewInject(R.id.ll_container)
    private LinearLayout contentLayout;
    @ViewInject(R.id.v_title_cut_line)
    private View titleDivider;

    /**
     * Source of the city code sent to queryWeather; it holds the session city, or
     * City.getDefault() when the session returns null.
     */
    private City currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocation();
        // Must follow initLocation, because loadWeather dereferences currentCity.
        loadWeather();
        bindClickListeners();
    }

    private void initLocation() {
        titleView.setText("天气查询");
        currentCity = SessionManager.getCurrentCity();
        if (currentCity == null) {
            currentCity = City.getDefault();
        }
        locationView.setVisibility(View.VISIBLE);
        locationView.setText(currentCity.getName());
        titleDivider.setVisibility(View.INVISIBLE);
    }

    private void loadWeather() {
        // When offline, only a toast appears and no request is sent; the header, rows and
        // placeholder keep what they showed before.
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        } else {
            DataManager.getInstance().queryWeather(currentCity.getCode(), new DataCallback<List<Weather>>() {
                @Override
                public void onSuccess(List<Weather> list) {
                    // Element 0 fills the large header views, and every element from index 1
                    // onward becomes a row in showForecast, so a one-element list shows the header
                    // with no rows.
                    if (list != null && !list.isEmpty()) {
                        contentLayout.setVisibility(View.VISIBLE);
                        noWeatherView.setVisibility(View.GONE);
                        Weather weather = list.get(0);
                        weatherDescView.setText(weather.getDescription());
                        weatherDegreeView.setText(weather.getTemperature());
                        weatherWashView.setText(weather.getWash());
                        setWeatherIcon(weather, weatherIconView, true);
                        showForecast(list);
                    } else {
                        // A null or empty list hides the whole content area and shows the placeholder text.
                        contentLayout.setVisibility(View.GONE);
                        noWeatherView.setVisibility(View.VISIBLE);
                        noWeatherView.setText("暂无数据");
                    }
                }

                @Override
                public void onError(ErrorCode error) {
                    // Only NO_WEATHER replaces the content with the placeholder; any other error
                    // just shows a toast, and the existing content stays visible.
                    if (ErrorCode.NO_WEATHER == error) {
                        contentLayout.setVisibility(View.GONE);
                        noWeatherView.setVisibility(View.VISIBLE);
                        noWeatherView.setText(error.message);
                    } else {
                        ToastUtil.show(error.message);
                    }
                }
            });
        }
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    /**
     * Maps the string code to one of six image families: sunny, light cloud, cloud, rain, snow,
     * fog or sandstorm, with sunny covering both "00" and the default. The large flag picks the _l
     * drawable for the header and the _s drawable for rows. Matching is exact string equality, so
     * "3" does not match "03"; any code not listed, such as "99", falls to the default and gets
     * the sunny image. A null weather leaves the view's current image unchanged.
     */
    private void setWeatherIcon(Weather weather, ImageView view, boolean large) {
        if (weather != null) {
            switch (weather.getCode()) {
                case "00":
                    view.setImageResource(large ? R.mipmap.sunny_l : R.mipmap.sunny_s);
                    break;
                case "01":
                    view.setImageResource(large ? R.mipmap.cloudlight_l : R.mipmap.cloudlight_s);
                    break;
                case "02":
                    view.setImageResource(large ? R.mipmap.cloud_l : R.mipmap.cloud_s);
                    break;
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
                    view.setImageResource(large ? R.mipmap.rain_l : R.mipmap.rain_s);
                    break;
                case "13":
                case "14":
                case "15":
                case "16":
                case "17":
                case "26":
                case "27":
                case "28":
                    view.setImageResource(large ? R.mipmap.snow_l : R.mipmap.snow_s);
                    break;
                case "18":
                case "29":
                case "53":
                    view.setImageResource(large ? R.mipmap.fog_l : R.mipmap.fog_s);
                    break;
                case "20":
                case "30":
                case "31":
                    view.setImageResource(large ? R.mipmap.sandstorm_l : R.mipmap.sandstorm_s);
                    break;
                default:
                    view.setImageResource(large ? R.mipmap.sunny_l : R.mipmap.sunny_s);
                    break;
            }
        }
    }

    private void showForecast(List<Weather> list) {
        // Clearing first stops a reload (for example after a city change) from adding a second set
        // of rows after the old ones.
        forecastContainer.removeAllViews();
        // 从索引 index=1 开始
        for (int index = 1; index < list.size(); index++) {
            // Each entry gets a freshly inflated item layout with no parent; the rows are added to
            // forecastContainer below.
            View itemLayout = LayoutInflater.from(this).inflate(R.layout.tool_weather_item, null);
            LinearLayout layout = (LinearLayout) itemLayout.findViewById(R.id.ll_weather_item);
            TextView dayView = (TextView) itemLayout.findViewById(R.id.tv_weather_day);
            TextView tempView = (TextView) itemLayout.findViewById(R.id.tv_weather_degree);
            ImageView weatherImage = (ImageView) itemLayout.findViewById(R.id.iv_weather_icon);

            // The same index feeds the day, the temperature and the small icon, so each row
            // reflects exactly one list element; a four-element list yields three rows, for
            // indices 1, 2 and 3.
            dayView.setText(list.get(index).getDay());
            tempView.setText(list.get(index).getTemperature());
            setWeatherIcon(list.get(index), weatherImage, false);
            // ll_weather_item may sit inside the inflated root, and addView rejects a view that
            // already has a parent, so the view is first detached by clearing that parent.
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeAllViews();
            }
            forecastContainer.addView(layout);
        }
    }

    /**
     * Starts the screen with no extras, because the city comes from the session and the weather
     * from queryWeather.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ToolWeatherActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the location label have this listener attached; the location
        // label opens the city picker under request code 2, which onActivityResult checks for.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_location:
                // request code 2: city selection
                startActivityForResult(new Intent(this, CityListActivity.class), 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 2 with RESULT_OK and non-null data; a cancelled pick leaves
        // the city and the displayed weather as they were.
        if (requestCode == 2 && Activity.RESULT_OK == resultCode && data != null) {

            // The picked City is read from the location_city extra, and a missing or null extra is
            // ignored by the check below.
            City city = (City) data.getSerializableExtra("location_city");
            if (city != null) {

                // The session city is replaced before CityChangeEvent is created and posted.
                SessionManager.setCurrentCity(city);
                EventBus.getDefault().post(new Events.CityChangeEvent());

                // The field is updated before loadWeather, which builds its request from
                // currentCity.getCode().
                currentCity = city;
                locationView.setText(city.getName());
                loadWeather();
            }
        }
        // The superclass receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
