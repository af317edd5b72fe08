/*
 * Lets the user drill from car brands to series to models across three side-by-side expandable
 * lists. Brands load over the network on start. Tapping a brand's child slides in the series panel
 * and requests that child's series, and tapping a series child slides in the model panel and
 * requests models. Each list has its own backing list and adapter, and load callbacks replace the
 * backing list in place before notifying the adapter. Group taps are consumed on the brand and
 * series lists, so groups stay expanded as set after each load.
 */
package com.solvero.clcwapp.activity.tool;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.data.api.CarModelApi;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.adapter.CarModelAdapter;
import com.solvero.clcwapp.adapter.CarSeriesAdapter;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.CarBrandGroup;
import com.solvero.model.CarModelItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 品牌分类*
 */
@ContentView(R.layout.activity_car_model_list)
public class CarModelListActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Load types accepted by loadData; onCreate passes LOAD_BRANDS with a null id.
     */
    public static final int LOAD_BRANDS = 1;
    public static final int LOAD_SERIES = 2;
    public static final int LOAD_MODELS = 3;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.elv_mbrand)
    private ExpandableListView brandList;

    @ViewInject(R.id.elv_series)
    private ExpandableListView seriesList;
    @ViewInject(R.id.elv_model)
    private ExpandableListView modelList;

    @ViewInject(R.id.ll_series_container)
    private LinearLayout seriesContainer;
    @ViewInject(R.id.ll_model_container)
    private LinearLayout modelContainer;


    private List<CarBrandGroup> brands;
    //系列
    private List<CarBrandGroup> series;
    //具体车型
    private List<CarModelItem> models;

    private CarSeriesAdapter brandAdapter;
    private CarSeriesAdapter seriesAdapter;
    private CarModelAdapter modelAdapter;

    /**
     * Built once in initLayout from the screen width and applied to the two sliding panels.
     */
    private FrameLayout.LayoutParams seriesLayoutParams;
    private FrameLayout.LayoutParams modelLayoutParams;

    private boolean seriesShown;
    private boolean modelShown;
    private boolean brandLoaded;
    private boolean seriesLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("选择车型");
        initLayout();
        initAdapters();
        loadData(LOAD_BRANDS, null);
        bindListeners();
    }

    private void initLayout() {
        //获取手机显示
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // The series panel spans the right three quarters of the screen and the model panel the
        // right half; on a 1080-pixel-wide screen the series panel is 810 wide with a 270 left
        // margin, and the model panel is 540 wide with a 540 left margin.
        int seriesWidth = metric.widthPixels * 3 / 4;
        int seriesLeft = metric.widthPixels / 4;
        int modelWidth = metric.widthPixels / 2;
        //构造布局参数和对象，大小和位置
        seriesLayoutParams = new FrameLayout.LayoutParams(seriesWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        seriesLayoutParams.setMargins(seriesLeft, 0, 0, 0);
        seriesContainer.setLayoutParams(seriesLayoutParams);

        modelLayoutParams = new FrameLayout.LayoutParams(modelWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        // Using modelWidth as the left margin makes the model panel start exactly at the screen's
        // midpoint.
        modelLayoutParams.setMargins(modelWidth, 0, 0, 0);
        modelContainer.setLayoutParams(modelLayoutParams);
    }

    private void initAdapters() {
        //构造列表适配器
        brands = new ArrayList<>();
        // Brands and series both use CarSeriesAdapter because both are lists of CarBrandGroup;
        // each adapter keeps the list instance created here, so later loads mutate these lists
        // rather than reassigning them.
        brandAdapter = new CarSeriesAdapter(this, brands);
        brandList.setAdapter(brandAdapter);

        series = new ArrayList<>();
        seriesAdapter = new CarSeriesAdapter(this, series);
        seriesList.setAdapter(seriesAdapter);

        models = new ArrayList<>();
        modelAdapter = new CarModelAdapter(this, models);
        modelList.setAdapter(modelAdapter);
    }

    private void loadData(int loadType, String id) {
        // With no network only a toast is shown and no request is made; a loadType other than the
        // three constants matches no case and does nothing.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(ErrorCode.INTERNETERROR.message);
        } else {
            switch (loadType) {
                case LOAD_BRANDS:
                    loadBrands();
                    break;
                case LOAD_SERIES:
                    loadSeries(id);
                    break;
                case LOAD_MODELS:
                    loadModels(id);
                    break;
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);

        brandList.setOnGroupClickListener(this);
        brandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The child's id is passed to loadSeries directly, not through loadData, so this
                // request is made without the network check.
                String seriesId = brands.get(groupPosition).getChildren().get(childPosition).getId();
                loadSeries(seriesId);
                return true;
            }
        });

        seriesList.setOnGroupClickListener(this);
        seriesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The id of the tapped series child selects which models to request; loadModels is
                // also called directly rather than through loadData.
                String modelId = series.get(groupPosition).getChildren().get(childPosition).getId();
                loadModels(modelId);
                return true;
            }
        });
    }

    private void loadBrands() {
       CarModelApi.instance().loadBrands(new DataCallback<List<CarBrandGroup>>() {
           @Override
           public void onSuccess(List<CarBrandGroup> result) {
               //加载获取的数据到列表
               if (result != null) {
                   // A null result leaves the current brands and the list untouched.
                   brands.clear();
                   brands.addAll(result);
                   //展开适配器，展示数据
                   brandAdapter.notifyDataSetChanged();
                   //展开列表
                   for (int i = 0; i < result.size(); i++) {
                       // Every group is expanded in code after the data arrives, since
                       // onGroupClick consumes taps and the user cannot expand groups by hand.
                       brandList.expandGroup(i);
                   }
               }
           }

           @Override
           public void onFailure(ErrorCode errorCode) {
                ToastUtil.showToast(errorCode.message);
           }
       });
    }

    private void loadSeries(String brandId) {
        //打开车系列表列
        showSeriesPanel();

        // The series panel is already visible when this request starts, so until onSuccess runs it
        // still shows the previously loaded series, or nothing on the first tap.
        CarModelApi.instance().loadSeries(brandId, new DataCallback<List<CarBrandGroup>>() {
            @Override
            public void onSuccess(List<CarBrandGroup> result) {
                //加载获取的数据到列表
                if (result != null) {
                    series.clear();
                    series.addAll(result);
                    //展开适配器，展示数据
                    seriesAdapter.notifyDataSetChanged();
                    //展开列表
                    for (int i = 0; i < result.size(); i++) {
                        seriesList.expandGroup(i);
                    }
                }
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
                ToastUtil.showToast(errorCode.message);
            }
        });
    }

    private void showSeriesPanel() {
        //显示滑出面板动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_in);
        // setFillAfter(true) keeps the panel at the animation's final position instead of letting
        // it snap back when the animation ends.
        animation.setFillAfter(true);
        //显示
        seriesContainer.setVisibility(View.VISIBLE);
        seriesContainer.startAnimation(animation);
    }

    private void loadModels(String seriesId) {
        //打开车型列表列
        showModelPanel();

        CarModelApi.instance().loadModels(seriesId, new DataCallback<List<CarModelItem>>() {
            @Override
            public void onSuccess(List<CarModelItem> result) {
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
                ToastUtil.showToast(errorCode.message);
            }
        });
    }

    private void showModelPanel() {
        //显示滑出面板动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_in);
        animation.setFillAfter(true);
        //显示
        modelContainer.setVisibility(View.VISIBLE);
        modelContainer.startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is routed to this listener; any other view id matches no case and is
        // ignored.
        switch (view.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        // Returning true consumes group taps on both the brand and series lists, so their groups
        // neither collapse nor expand on touch.
        return true;
    }
}
