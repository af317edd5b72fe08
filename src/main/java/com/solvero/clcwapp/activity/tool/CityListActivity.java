/*
 * Two-level city picker that returns the chosen City to its caller. The list view carries three
 * fixed header rows (a caption, the located city and a province caption) above the adapter rows,
 * so an adapter index is the click position minus three. On start it fetches the top-level list
 * and only then starts device location. Tapping a province loads its cities and sets
 * atProvinceLevel to false, while back or the arrow returns to the province list before finishing.
 * The result is sent under location_city with RESULT_OK.
 */
package com.solvero.clcwapp.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.common.SessionManager;
import com.solvero.data.api.DataManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.CityAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.util.location.CityLocator;
import com.solvero.clcwapp.view.NormalListView;
import com.solvero.model.City;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 城市列表*
 */
@ContentView(R.layout.activity_city_list)
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.nlv_area_show)
    private NormalListView cityListView;

    /**
     * cityList is what the adapter shows and is swapped for a province's cities, while allCities
     * keeps the top-level result so goBack can restore it without a new request.
     */
    private List<City> cityList;    //显示城市列表
    private List<City> allCities;   //所有省份列表

    private CityAdapter cityAdapter;

    private TextView locationText;  //定位名称标题控件
    private TextView provinceText;  //省份名称标题控件

    /**
     * Filled by the locator or by tapping a city under a province; finishWithSelection falls back
     * to other sources when it is still null.
     */
    private City selectedCity;      //选中的城市

    private CityLocator locator;

    /**
     * Set in onDestroy so a getCities callback that arrives late does not start a locator that
     * would never be stopped.
     */
    private boolean destroyed;      //界面是否已销毁

    /**
     * Becomes false only after a province's cities arrive, and true again in goBack.
     */
    private boolean atProvinceLevel = true; //是否处于省级别显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initLocation();
        bindListeners();
    }

    private void initViews() {
        //初始化显示数据列表
        cityList = new ArrayList<City>();
        allCities = new ArrayList<City>();
        //显示城市选择
        titleView.setText(getResources().getString(R.string.city_chose));
        //添加标题*当前定位城市*
        AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.city_list_item_height));

        // Header order matters: onItemClick treats positions 0 and 2 as captions and 1 as the
        // located city, so adding or moving a header shifts every index.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_listview_area_header, null);
        headerView.setLayoutParams(itemParams);
        TextView nameText = (TextView) headerView.findViewById(R.id.tv_item_name);
        nameText.setText("当前定位城市");
        cityListView.addHeaderView(headerView);
        //添加定位名称
        View itemHeaderView = LayoutInflater.from(this).inflate(R.layout.item_listview_area, null);
        itemHeaderView.findViewById(R.id.v_cut_line).setVisibility(View.GONE);
        itemHeaderView.setLayoutParams(itemParams);
        locationText = (TextView) itemHeaderView.findViewById(R.id.tv_item_name);
        locationText.setText("正在定位中...");
        cityListView.addHeaderView(itemHeaderView);
        //添加省份头部
        View listHeaderView = LayoutInflater.from(this).inflate(R.layout.item_listview_area_header, null);
        listHeaderView.setLayoutParams(itemParams);
        provinceText = (TextView) listHeaderView.findViewById(R.id.tv_item_name);
        provinceText.setText("省份");
        cityListView.addHeaderView(listHeaderView);
        //初始化适配器和绑定
        cityAdapter = new CityAdapter(this, cityList);
        cityListView.setAdapter(cityAdapter);
    }

    protected void bindListeners() {
        cityListView.setOnItemClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void initLocation() {
        // Without network neither the city list nor location is attempted; a failed fetch shows a
        // toast and also never starts locating.
        if (NetworkUtil.isNetworkAvailable()) {
            //首先获取城市列表数据
            DataManager.instance().getCities(new DataCallback<List<City>>() {
                @Override
                public void onSuccess(List<City> result) {
                    if (result != null) {
                        allCities.clear();
                        allCities.addAll(result);

                        cityList.clear();
                        cityList.addAll(result);
                        cityAdapter.notifyDataSetChanged();
                    }
                    // Locating starts only after the list callback, even when the result is null,
                    // and only if the screen has not been destroyed.
                    if (!destroyed) {
                        startLocating();
                    }
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                    ToastUtil.showToast(errorCode.message);
                }
            });
        } else {
            ToastUtil.showToast(ErrorCode.INTERNETERROR.message);
        }
    }

    private void startLocating() {
        locator = new CityLocator(new CityLocator.CityLocatorListener() {
            @Override
            public void onLocated(City city) {
                if (city != null) {
                    selectedCity = city;
                    locationText.setText(selectedCity.getName());
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String message) {
                // On failure the message itself replaces the location text, and selectedCity keeps
                // whatever value it had.
                locationText.setText(message);
                cityAdapter.notifyDataSetChanged();
            }
        }, this);
        locator.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //如果是标题，不处理
        if (position == 0 || position == 2) {
            return;
        }

        // Tapping the located-city row returns selectedCity, which may still be null at this point
        // and is then filled in by the fallbacks in finishWithSelection.
        if (position == 1) {
            //点击定位城市
            finishWithSelection();
        } else {
            //点击城市
            String cityName = cityList.get(position - 3).getName();
            String cityId = cityList.get(position - 3).getCode();
            // Example: a tap at position 5 reads cityList index 2; at province level that entry's
            // name labels the province header and its code picks the cities to load, otherwise the
            // entry itself is returned.
            if (atProvinceLevel) {
                //这里添加"-3"是因为listview上面有三个头部的布局，省份、定位、当前定位城市
                provinceText.setText(cityName);
                //加载对应省份的城市列表
                loadCities(cityId);
            } else {
                //如果点击的是省份下面的城市，直接选中且结束Activity
                selectedCity = cityList.get(position - 3);
                finishWithSelection();
            }
        }
    }

    /**
     * 加载城市*
     */
    private void loadCities(String provinceCode) {
        if (NetworkUtil.isNetworkAvailable()) {
            DataManager.instance().getCities(provinceCode, new DataCallback<List<City>>() {
                @Override
                public void onSuccess(List<City> result) {
                    if(result != null) {
                        cityList.clear();
                        cityList.addAll(result);
                        cityAdapter.notifyDataSetChanged();
                        // setSelection(0) scrolls the list back to the top after its contents are
                        // swapped.
                        cityListView.setSelection(0);
                        //修改状态
                        atProvinceLevel = false;
                    }
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                    ToastUtil.showToast(errorCode.message);
                }
            });
        } else {
            ToastUtil.showToast(ErrorCode.INTERNETERROR.message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed on ACTION_DOWN and routed to goBack, so at city level it returns to the
        // provinces instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //回退一步
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void goBack() {
        //如果不是省级别，回到省级别
        if (!atProvinceLevel) {
            //回到全国级别
            titleView.setText(getResources().getString(R.string.city_chose));
            cityList.clear();
            cityList.addAll(allCities);
            //修改状态
            provinceText.setText("省份");
            cityAdapter.notifyDataSetChanged();
            cityListView.setSelection(0);
            atProvinceLevel = true;
        } else {
            finish();
        }
    }

    private void finishWithSelection() {
        // Fallback order: the located or tapped city, then the cached location from
        // SessionManager, then City.getDefaultCity().
        if (selectedCity == null) {
            //如果定位城市为空，获取SessionManager里面的定位缓存
            selectedCity = SessionManager.getLocationCity();
            if (selectedCity == null) {
                selectedCity = City.getDefaultCity();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("location_city", selectedCity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (locator != null) {
            //结束定位
            locator.stop();
        }
        locator = null;

        super.onDestroy();
    }
}
