/*
 * Lets the user pick a province, and depending on the requested depth also a city and a district,
 * from up to three side-by-side lists, then hands the chosen codes and names back through
 * JsPageRouter and closes. Each list is driven by its own PageRefreshManager, whose loader asks
 * CityDataSource for rows keyed on the row chosen one column to the left, so selections flow from
 * province to city to district. The value of cityLevel decides whether a tap slides in the next
 * column or finishes the screen. When location is requested, a LocationHelper runs alongside and
 * fills a current-location row placed above the provinces. Tapping that row returns the located
 * province and city instead of walking the columns.
 */
package com.solvero.clcwapp.tool_box.city_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.base.NetErrorViewHolder;
import com.solvero.appbase.ui.base.NoDataViewHolder;
import com.solvero.appbase.ui.base.PageRefreshManager;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.location2.LocationCallback;
import com.solvero.clcwapp.app_common.location2.LocationHelper;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.tool_box.adapter.CarGroupHolder;
import com.solvero.clcwapp.tool_box.adapter.CityChildHolder;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the activity as a JsPage; paramNames lists the three EXTRA_ keys declared below plus
 * ViewTitle.
 */
@JsPage(
        viewTitle = "选择省份",
        paramNames = {
                CommonCityListActivity.EXTRA_CITY_LEVEL,
                CommonCityListActivity.EXTRA_DATA_TYPE,
                CommonCityListActivity.EXTRA_NEED_LOCATE,
                "ViewTitle",
        }
)
public class CommonCityListActivity extends BaseActivity implements LocationCallback {

    // The router input is parsed before super.onCreate, and the level, location flag and data type
    // are then read from it, with needLocate falling back to false when absent. The order of the
    // later steps matters. cityRepository must exist before provincePager.refresh() runs
    // loadListData. The pagers must be built before startLocation, because onLocated and onError
    // read the province adapter.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activityParams = JsPageRouter.parseInput(getIntent());
        super.onCreate(savedInstanceState);

        setActivityTitle(activityParams.getTitle());

        cityLevel = activityParams.getString(EXTRA_CITY_LEVEL);
        needLocate = activityParams.getBooleanOr(EXTRA_NEED_LOCATE, false);
        dataType = activityParams.getString(EXTRA_DATA_TYPE);
        cityRepository = new CityDataSource(dataType);

        bindViews();
        initPagers();
        // Only the province list loads here; the city and district lists load later, when their
        // click listeners call onProvinceSelected and onCitySelected.
        provincePager.refresh();

        if (needLocate) {
            startLocation();
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_common_city_list;
    }

    // Keys of the input parameters read in onCreate through PageParams.
    public static final String EXTRA_CITY_LEVEL = "extra_city_level";
    public static final String EXTRA_NEED_LOCATE = "extra_need_locate";
    public static final String EXTRA_DATA_TYPE = "extra_data_type";

    // Values of EXTRA_CITY_LEVEL, giving how many columns the user walks through before the screen
    // finishes: one for province, two for city, three for strict, whose list comes from
    // loadDistricts.
    public static final String CITY_LEVEL_PROVINCE = "city_level_province";
    public static final String CITY_LEVEL_CITY = "city_level_city";
    public static final String CITY_LEVEL_STRICT = "city_level_strict";

    // Result keys: FIRST holds the province, SECOND the city and THIRD the district.
    // finishWithSelection fills as many pairs as cityLevel allows, and finishWithLocation fills
    // only the first two.
    public static final String RESULT_FIRST_ID = "result_first_id";
    public static final String RESULT_FIRST_NAME = "result_first_name";
    public static final String RESULT_SECOND_ID = "result_second_id";
    public static final String RESULT_SECOND_NAME = "result_second_name";
    public static final String RESULT_THIRD_ID = "result_third_id";
    public static final String RESULT_THIRD_NAME = "result_third_name";

    private PageParams activityParams;
    private CityDataSource cityRepository;

    private String cityLevel;
    private String dataType;
    private boolean needLocate;

    // Rows last tapped in each column. The city and district loaders read selectedProvince and
    // selectedCity, and finishWithSelection reads all three.
    private CityInfo2 selectedProvince;
    private CityInfo2 selectedCity;
    private CityInfo2 selectedStrict;

    private LinearLayout cityContainer;
    private LinearLayout strictContainer;

    private PageRefreshManager provincePager;
    private PageRefreshManager cityPager;
    private PageRefreshManager strictPager;
    // Record whether the second and third columns are open, so the slide-in runs only on first
    // show and the back key knows what to close. They turn false when a hide animation starts, not
    // when it ends.
    private boolean cityContainerShown;
    private boolean strictContainerShown;

    // Created only in startLocation, so it stays null unless needLocate is set; every later use is
    // guarded by a null check.
    private LocationHelper locationHelper;

    // Builds three pagers that differ only in their loader, click listener and view ids. Each
    // loader hands its complete list to onPageLoaded in one call, passing 1 and 1 as the page
    // values. Each pager then has auto-load, cut lines and visibility tracking turned off.
    private void initPagers() {
        provincePager = new PageRefreshManager(this, new PageRefreshManager.PageHolder() {
            @Override
            public void loadListData(int pageIndex, final OnLoadListDataCallback callback) {
                // Province rows from CityDataSource go through addLocationItems before they reach
                // the adapter, so when needLocate is set the location header and row come first.
                cityRepository.loadProvinces(new CityDataSource.Callback2() {
                    @Override
                    public void onResult(List<Object> result) {

                        // 在前面加特殊的模型对象，服务于城市列表页
                        addLocationItems(result);

                        callback.onPageLoaded(1, 1, result);
                    }
                });

            }

            @Override
            public void bindItem(ViewHolder holder, int position, Object data) {
                // Only CityInfo2 rows get the listener; the CarGroupHolder header rows and any
                // other models stay inert.
                if (holder instanceof CityChildHolder) {
                    ((CityChildHolder) holder).itemView.setOnClickListener(provinceClickListener);
                }
            }

            @Override
            public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mapItems) {
                // Group headers and city rows use separate holders. Click listeners are attached
                // only to CityChildHolder rows in bindItem.
                mapItems.add(new ViewHolderMapItem(CarGroupHolder.CarGroupItem.class,
                        CarGroupHolder.class, R.layout.page_detail_car_city_group));
                mapItems.add(new ViewHolderMapItem(CityInfo2.class,
                        CityChildHolder.class, R.layout.page_detail_car_child));
                return mapItems;
            }

            // An error row comes from getEmptyItem, while getNoDataItem always returns a
            // NoDataModel built with true, whatever its error flag. No loading row and no cached
            // list are supplied, since both of those methods return null.
            @Override
            public Object getEmptyItem() {
                return new NetErrorViewHolder.NetErrorModel();
            }

            @Override
            public Object getLoadingItem() {
                return null;
            }

            @Override
            public Object getNoDataItem(boolean error) {
                return new NoDataViewHolder.NoDataModel(true);
            }

            @Override
            public List<Object> getCachedList() {
                return null;
            }

            @Override
            public SwipeRefreshLayout getRefreshLayout() {
                return (SwipeRefreshLayout) findViewById(R.id.srl_province);
            }

            @Override
            public RecyclerView getRecyclerView() {
                return (RecyclerView) findViewById(R.id.rv_province);
            }
        });
        provincePager.init();
        provincePager.setShowCutLine(false);
        provincePager.setAutoLoadEnabled(false);
        provincePager.setVisibilityTracking(false);

        cityPager = new PageRefreshManager(this, new PageRefreshManager.PageHolder() {
            @Override
            public void loadListData(int pageIndex, final OnLoadListDataCallback callback) {
                // With no province chosen the callback is never invoked, so the city list keeps
                // whatever the adapter holds.
                if (selectedProvince != null) {
                    cityRepository.loadCities(selectedProvince, new CityDataSource.Callback2() {
                        @Override
                        public void onResult(List<Object> result) {
                            callback.onPageLoaded(1, 1, result);
                        }
                    });
                }
            }

            @Override
            public void bindItem(ViewHolder holder, int position, Object data) {
                if (holder instanceof CityChildHolder) {
                    ((CityChildHolder) holder).itemView.setOnClickListener(cityClickListener);
                }
            }

            @Override
            public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mapItems) {
                mapItems.add(new ViewHolderMapItem(CarGroupHolder.CarGroupItem.class,
                        CarGroupHolder.class, R.layout.page_detail_car_city_group));
                mapItems.add(new ViewHolderMapItem(CityInfo2.class,
                        CityChildHolder.class, R.layout.page_detail_car_child));
                return mapItems;
            }

            @Override
            public Object getEmptyItem() {
                return new NetErrorViewHolder.NetErrorModel();
            }

            @Override
            public Object getLoadingItem() {
                return null;
            }

            @Override
            public Object getNoDataItem(boolean error) {
                return new NoDataViewHolder.NoDataModel(true);
            }

            @Override
            public List<Object> getCachedList() {
                return null;
            }

            @Override
            public SwipeRefreshLayout getRefreshLayout() {
                return (SwipeRefreshLayout) findViewById(R.id.srl_city);
            }

            @Override
            public RecyclerView getRecyclerView() {
                return (RecyclerView) findViewById(R.id.rv_city);
            }
        });
        cityPager.init();
        cityPager.setShowCutLine(false);
        cityPager.setAutoLoadEnabled(false);
        cityPager.setVisibilityTracking(false);

        strictPager = new PageRefreshManager(this, new PageRefreshManager.PageHolder() {
            @Override
            public void loadListData(int pageIndex, final OnLoadListDataCallback callback) {
                // Same guard as the city loader, keyed on selectedCity, with rows from
                // loadDistricts.
                if (selectedCity != null) {
                    cityRepository.loadDistricts(selectedCity, new CityDataSource.Callback2() {
                        @Override
                        public void onResult(List<Object> result) {
                            callback.onPageLoaded(1, 1, result);
                        }
                    });
                }
            }

            @Override
            public void bindItem(ViewHolder holder, int position, Object data) {
                if (holder instanceof CityChildHolder) {
                    ((CityChildHolder) holder).itemView.setOnClickListener(strictClickListener);
                }
            }

            @Override
            public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mapItems) {
                mapItems.add(new ViewHolderMapItem(CarGroupHolder.CarGroupItem.class,
                        CarGroupHolder.class, R.layout.page_detail_car_city_group));
                mapItems.add(new ViewHolderMapItem(CityInfo2.class,
                        CityChildHolder.class, R.layout.page_detail_car_child));
                return mapItems;
            }

            @Override
            public Object getEmptyItem() {
                return new NetErrorViewHolder.NetErrorModel();
            }

            @Override
            public Object getLoadingItem() {
                return null;
            }

            @Override
            public Object getNoDataItem(boolean error) {
                return new NoDataViewHolder.NoDataModel(true);
            }

            @Override
            public List<Object> getCachedList() {
                return null;
            }

            @Override
            public SwipeRefreshLayout getRefreshLayout() {
                return (SwipeRefreshLayout) findViewById(R.id.srl_strict);
            }

            @Override
            public RecyclerView getRecyclerView() {
                return (RecyclerView) findViewById(R.id.rv_strict);
            }
        });
        strictPager.init();
        strictPager.setShowCutLine(false);
        strictPager.setAutoLoadEnabled(false);
        strictPager.setVisibilityTracking(false);
    }

    // Only the two sliding containers are held in fields; each list view is reached through its
    // pager's getRecyclerView.
    private void bindViews() {
        cityContainer = (LinearLayout) findViewById(R.id.ll_city_container);
        strictContainer = (LinearLayout) findViewById(R.id.ll_strict_container);
    }

    // The outcome arrives in onLocated or onError, and each of those stops the helper again.
    private void startLocation() {
        locationHelper = new LocationHelper(this);
        locationHelper.start();
    }

    // At city or strict level this opens the city column, sliding it in on first show only, and
    // reloads it for the new selectedProvince. At any other level the province is the final answer
    // and the screen finishes. Example: with CITY_LEVEL_PROVINCE, one province tap goes straight
    // to finishWithSelection. Clearing the adapter and notifying before refresh keeps the previous
    // province's cities from showing while the new list loads.
    private void onProvinceSelected() {

        if (cityLevel.equals(CITY_LEVEL_CITY) || cityLevel.equals(CITY_LEVEL_STRICT)) {
            if (!cityContainerShown) {
                Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
                // setFillAfter keeps the container at the animation's end position rather than
                // letting it jump back.
                inAnimation.setFillAfter(true);
                cityContainer.setVisibility(View.VISIBLE);
                cityContainer.startAnimation(inAnimation);
                cityContainerShown = true;
            }

            cityPager.getAdapter().clear();
            cityPager.getAdapter().notifyDataSetChanged();
            cityPager.refresh();
        } else {
            finishWithSelection();
        }
    }

    // Same pattern one column to the right. Only CITY_LEVEL_STRICT opens the district column; at
    // city level the city tap finishes with province and city.
    private void onCitySelected() {
        if (cityLevel.equals(CITY_LEVEL_STRICT)) {
            if (!strictContainerShown) {
                Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
                inAnimation.setFillAfter(true);
                strictContainer.setVisibility(View.VISIBLE);
                strictContainer.startAnimation(inAnimation);
                strictContainerShown = true;
            }

            strictPager.getAdapter().clear();
            strictPager.getAdapter().notifyDataSetChanged();
            strictPager.refresh();
        } else {
            finishWithSelection();
        }
    }

    private View.OnClickListener provinceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped row's index and its CityInfo2 are both read from tags on the clicked
            // view.
            List<Object> data = provincePager.getAdapter().getItems();

            int selectedPosition = (int)v.getTag(R.id.position);
            // The location row counts only when needLocate is set. A tap on it returns the located
            // place at once, whatever cityLevel asks for.
            if (needLocate && data.get(selectedPosition) instanceof CityInfo2 && ((CityInfo2)data.get(selectedPosition)).isLocationItem()) {
                finishWithLocation();
            } else {
                // Checks exactly the tapped row and unchecks every other CityInfo2, so one
                // province stays highlighted. Header and split rows fail the instanceof test and
                // are left alone.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof CityInfo2) {
                        ((CityInfo2) data.get(i)).setChecked(i == selectedPosition);
                    }
                }

                provincePager.getAdapter().notifyDataSetChanged();
                selectedProvince = (CityInfo2)v.getTag(R.id.level_info);
                // At province level onProvinceSelected finishes the activity, so the hide below
                // only matters when the columns stay on screen.
                onProvinceSelected();

                // 隐藏第三级城市列表
                if (strictContainerShown) {
                    // Picking a new province closes the district column, whose rows belonged to a
                    // city of the previous province; the city column stays open and reloads
                    // instead.
                    hideWithAnimation(strictContainer);
                    strictContainerShown = false;
                }
            }
        }
    };

    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            List<Object> data = cityPager.getAdapter().getItems();
            int selectedPosition = (int)v.getTag(R.id.position);

            if (selectedPosition > 2) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof CityInfo2) {
                        ((CityInfo2) data.get(i)).setChecked(i == selectedPosition);
                    }
                }

                cityPager.getAdapter().notifyDataSetChanged();
                // selectedCity is what the district loader reads when onCitySelected refreshes
                // strictPager.
                selectedCity = (CityInfo2)v.getTag(R.id.level_info);
                onCitySelected();
            }
        }
    };

    // The district column opens only at strict level, so this listener only fires there. Any
    // district tap ends the screen with all three levels.
    private View.OnClickListener strictClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedStrict = (CityInfo2)v.getTag(R.id.level_info);
            finishWithSelection();
        }
    };

    // 隐藏掉第二列或第三列列表
    private void hideWithAnimation(final LinearLayout containerView) {
        // The container stays visible while it slides out and becomes GONE only in onAnimationEnd.
        // Callers reset their shown flag at once, so the back key already treats the column as
        // closed during the slide.
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                containerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerView.startAnimation(outAnimation);
    }

    // Builds result pairs for each level up to cityLevel, skipping any level whose selection is
    // null, and reports RESULT_OK in every case. Example: CITY_LEVEL_CITY with a province and a
    // city chosen gives four entries, FIRST_ID, FIRST_NAME, SECOND_ID and SECOND_NAME. An
    // unrecognised cityLevel gives an empty map. TextUtils.equals makes a null cityLevel compare
    // as unequal here.
    private void finishWithSelection() {

        Map<String, String> map = new HashMap<>();

        // 说白了就是结合参数中的选择级别，都把结果处理一遍
        if (TextUtils.equals(cityLevel, CITY_LEVEL_PROVINCE) && selectedProvince != null) {
            map.put(RESULT_FIRST_ID, selectedProvince.getCity_code());
            map.put(RESULT_FIRST_NAME, selectedProvince.getCity_name());
        }

        if (TextUtils.equals(cityLevel, CITY_LEVEL_CITY)) {
            if(selectedProvince!=null){
                map.put(RESULT_FIRST_ID,selectedProvince.getCity_code());
                map.put(RESULT_FIRST_NAME,selectedProvince.getCity_name());
            }
            if(selectedCity!=null){
                map.put(RESULT_SECOND_ID,selectedCity.getCity_code());
                map.put(RESULT_SECOND_NAME,selectedCity.getCity_name());
            }
        }

        if (TextUtils.equals(cityLevel, CITY_LEVEL_STRICT)) {
            if(selectedProvince!=null){
                map.put(RESULT_FIRST_ID,selectedProvince.getCity_code());
                map.put(RESULT_FIRST_NAME,selectedProvince.getCity_name());
            }
            if(selectedCity!=null){
                map.put(RESULT_SECOND_ID,selectedCity.getCity_code());
                map.put(RESULT_SECOND_NAME,selectedCity.getCity_name());
            }
            if(selectedStrict!=null){
                map.put(RESULT_THIRD_ID,selectedStrict.getCity_code());
                map.put(RESULT_THIRD_NAME,selectedStrict.getCity_name());
            }
        }

        JsPageRouter.setResult(thisActivity(), RESULT_OK, map);
        finish();
    }

    // Returns only the province and city pairs, never a third level, even when cityLevel is
    // CITY_LEVEL_STRICT. A tap on the entry while it still reads "正在定位中..." does nothing.
    private void finishWithLocation() {
        if (location == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Codes and names come from the LocationData fix, not from any row in the lists.
        map.put(RESULT_FIRST_ID, location.getProvinceCode());
        map.put(RESULT_FIRST_NAME, location.getProvinceName());
        map.put(RESULT_SECOND_ID, location.getCityCode());
        map.put(RESULT_SECOND_NAME, location.getCityName());
        JsPageRouter.setResult(thisActivity(), RESULT_OK, map);

        finish();
    }

    // Latest fix from onLocated. addLocationItems also reads it, so a fix that lands before the
    // province list loads still names the location row.
    private LocationData location;

    // Index 1 is the location row because addLocationItems inserts at index 0 three times: split
    // model, then location row, then header. The result is header, location row, split, then the
    // provinces. If the list has not loaded yet the size check skips the rename, and
    // addLocationItems uses location directly when the rows arrive. Stopping the helper after the
    // first fix means the row is named once.
    @Override
    public void onLocated(LocationData locationData) {

        // 定位成功后更新列表中的定位项
        location = locationData;

        List<Object> data = provincePager.getAdapter().getItems();
        if (data != null && data.size() > 0) {
            ((CityInfo2)data.get(1)).setCity_name(location.getName());
            provincePager.getAdapter().notifyDataSetChanged();
        }

        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onError(String msg) {
        // The location item then shows the error message as its name. A later tap does nothing,
        // because location stays null.
        LocationData errorData = new LocationData("-1", msg);

        // Renames the same index 1 row as onLocated does, using only the message carried in
        // errorData.
        List<Object> data = provincePager.getAdapter().getItems();
        if (data != null && data.size() > 0) {
            ((CityInfo2)data.get(1)).setCity_name(errorData.getName());
            provincePager.getAdapter().notifyDataSetChanged();
        }

        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    // Changes the given list in place and returns it. Because each insert goes to index 0, the
    // items end up in the reverse of the order they are added: header first, then the location
    // row, then the GroupSplitModel, then the provinces. The location row shows the fix's name if
    // one has arrived, otherwise the waiting text.
    private List<Object> addLocationItems(List<Object> containLocation) {
        // 如果需要加定位信息则尝试在前部添加
        if (needLocate) {
            containLocation.add(0, new GroupSplitModel());

            if (location != null) {
                containLocation.add(0, new CityInfo2("", location.getName(), "", true));
            } else {
                containLocation.add(0, new CityInfo2("", "正在定位中...", "", true));
            }

            containLocation.add(0, new CarGroupHolder.CarGroupItem("当前定位城市"));
        }

        return containLocation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the innermost open column and is consumed. Other keys, and back when
        // neither the city nor the district column is shown, reach the base class.
        boolean consumeKey = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && strictContainerShown) {
            strictContainerShown = false;
            hideWithAnimation(strictContainer);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && cityContainerShown) {
            cityContainerShown = false;
            hideWithAnimation(cityContainer);
        } else {
            consumeKey = super.onKeyDown(keyCode, event);
        }

        return consumeKey;
    }

    // The helper exists only when needLocate was set. It is stopped and released here because,
    // without a fix or an error before the user leaves, nothing else stops it.
    @Override
    protected void onDestroy() {
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.release();
        }

        super.onDestroy();
    }

}
