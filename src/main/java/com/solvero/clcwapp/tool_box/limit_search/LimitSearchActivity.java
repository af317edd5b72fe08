/*
 * Shows today's driving-restriction policy for a chosen city. onResume settles the city: a result
 * just returned from the city list wins, otherwise the saved city, otherwise a default. It then
 * stores the city code and calls loadLimitInfo. The response either fills the policy screen or, on
 * the no-policy server code, swaps in the no-policy layout. The title's right button opens the
 * city list, and the pick is read back on the next resume.
 */
package com.solvero.clcwapp.tool_box.limit_search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.error.ServerErrorCode;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;

import java.util.Map;

/**
 * 限行查询活动
 */
@JsPage(viewTitle = "限行提醒")
public class LimitSearchActivity extends BaseActivity
{
    /**
     * Filled from the parsed response in onSuccess, whichever inner container ends up visible.
     */
    private TextView limitNumText;
    private TextView timeText;
    private TextView rangeText;
    private TextView punishText;
    private TextView limitText;
    /**
     * These two views take turns being visible: a successful parse shows the scroll view, and the
     * NO_DRIVE_LIMIT failure shows the no-policy layout.
     */
    private ScrollView hasLimitScrollView;
    private LinearLayout noLimitLayout;

    /**
     * City code used by every request; set in onResume before each load and reused unchanged by
     * reloadData.
     */
    private String currentCityId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setActivityTitle("限行提醒");

        initViews();
    }

    /**
     * Looks the views up once so the response handlers can reuse them, and wires the title's right
     * button to the city picker.
     */
    private void initViews()
    {
        limitNumText = (TextView)findViewById(R.id.tv_limit_num);
        timeText = (TextView)findViewById(R.id.tv_time);
        rangeText = (TextView)findViewById(R.id.tv_range);
        punishText = (TextView)findViewById(R.id.tv_punish);
        limitText = (TextView)findViewById(R.id.tv_limit);

        hasLimitScrollView = (ScrollView)findViewById(R.id.sv_has_limit_policy);
        noLimitLayout = (LinearLayout)findViewById(R.id.ll_no_limit_policy);

        // cityClickListener is a field initializer, so it is already assigned when onCreate runs.
        getTitleRightTextButton().setOnClickListener(cityClickListener);
    }

    /**
     * Runs on first display and again on return from the city list, so the picker result is read
     * here and the limit info is reloaded on every resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // 获取当前城市列表的结果
        ResultItem item = JsPageRouter.takeResult(CommonCityListActivity.class);
        LocationData data;
        // A city-list result that passes isOk supplies the second-level id and name, which
        // become the saved city. Otherwise the last saved city is restored, or the default when
        // none was saved.
        if(item != null && item.isOk()) {
            // Unchecked cast; the picker was started at city level, so the city is read from the
            // second-level keys.
            Map<String, String> map = (Map<String, String>)item.getValue();
            String id = map.get("result_second_id");
            String name = map.get("result_second_name");
            // 保存选取的城市信息
            data = new LocationData(id, name);
            data.save();
        }
        else {
            // 还原选中的城市信息
            data = LocationData.load();
            if(data == null) data = LocationData.createDefault();
        }
        // 设置标题栏城市名
        getTitleRightTextButton().setText(data.getCityName());
        getTitleRightTextButton().setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.mipmap.location), null, null, null);
        // Plain pixel value, unlike the dp-converted sizes in createCarView.
        getTitleRightTextButton().setCompoundDrawablePadding(15);
        // Kept in a field so loadLimitInfo and reloadData request the same city.
        currentCityId = data.getCityCode();

        // 加载限行信息
        loadLimitInfo();
    }

    /**
     * Shows the loading dialog, then posts the request; each callback dismisses the dialog first.
     */
    private void loadLimitInfo()
    {
        getLoadingDialogManager().show();
        // 请求限行信息
        HttpClient.post(ApiRequests.getLimitLine(currentCityId),
                new HttpErrorListener(LimitSearchActivity.this) {
                    @Override
                    public void onSuccess(HttpResult result)
                    {
                        getLoadingDialogManager().dismiss();

                        LimitSearchResult lResult = result.parseObject(LimitSearchResult.class);
                        // If the body doesn't parse, the views keep whatever the previous load
                        // left in them.
                        if(lResult == null) return;

                        hasLimitScrollView.setVisibility(View.VISIBLE);
                        noLimitLayout.setVisibility(View.GONE);

                        // An empty or null num means nothing is restricted today, so the no-limit
                        // container replaces the restricted-plates block.
                        if (TextUtils.isEmpty(lResult.getNum()))
                        {
                            findViewById(R.id.ll_no_limit_container).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_have_limit).setVisibility(View.GONE);
                        }
                        else
                        {
                            findViewById(R.id.ll_no_limit_container).setVisibility(View.GONE);
                            findViewById(R.id.ll_have_limit).setVisibility(View.VISIBLE);

                            // The plate list is shown only when the server says the user has a car
                            // registered.
                            if (lResult.isHasLoveCar())
                            {
                                // 如果有爱车，展示限行的爱车
                                findViewById(R.id.ll_limit_car_container).setVisibility(View.VISIBLE);

                                LinearLayout carContainer = (LinearLayout)findViewById(R.id.ll_limit_cars);
                                // Cleared first so a reload doesn't append a second copy of the
                                // plates.
                                carContainer.removeAllViews();

                                // A null or empty list gives a single plain label with no
                                // background. Otherwise there is one highlighted tag per plate
                                // string; for example, two strings give two tags.
                                if(lResult.getLimitCar() == null || lResult.getLimitCar().size() <= 0)
                                {
                                    View carView = createCarView("爱车今日不限行", false);
                                    carContainer.addView(carView);
                                }
                                else
                                {
                                    for (int i = 0; i < lResult.getLimitCar().size(); i++)
                                    {
                                        View carView = createCarView(lResult.getLimitCar().get(i), true);
                                        carContainer.addView(carView);
                                    }
                                }
                            }
                            else
                            {
                                // 隐藏爱车信息
                                findViewById(R.id.ll_limit_car_container).setVisibility(View.GONE);
                            }
                        }

                        // Set in every branch, including the empty-num case where the restricted
                        // block is hidden.
                        limitNumText.setText(lResult.getNum());
                        timeText.setText(lResult.getTime());
                        rangeText.setText(lResult.getRegion());
                        punishText.setText(lResult.getPenalty());
                        limitText.setText(lResult.getRemarks());
                    }

                    @Override
                    public void onFailure(ErrorType type, HttpResult result)
                    {
                        getLoadingDialogManager().dismiss();

                        // 没有限行政策信息
                        if (result.getCode() == ServerErrorCode.NO_DRIVE_LIMIT.getCode())
                        {
                            hasLimitScrollView.setVisibility(View.GONE);
                            noLimitLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            Toast.show(result.getMessage());

                            // A SYSTEM error goes to showNetError; any other error type goes to
                            // showNoData.
                            if (type == ErrorType.SYSTEM)
                            {
                                showNetError();
                            }
                            else
                            {
                                showNoData();
                            }
                        }
                    }
                });
    }

    /**
     * Content layout placed under the common title bar.
     */
    @Override
    protected int getContentLayoutIdUseCommonTitle()
    {
        return R.layout.activity_content_limit_search;
    }

    /**
     * Builds one plate label. It uses 3dp padding on all sides and an 8dp right margin, which
     * spaces adjacent labels apart. The background is applied only to real plate entries.
     */
    private View createCarView(String num, boolean hasBackground)
    {
        int padding = DimenUtils.dp2px(3f);
        int marginRight = DimenUtils.dp2px(8f);
        TextView carView = new TextView(this);
        carView.setText(num);
        carView.setTextSize(11f);
        carView.setTextColor(ResourceUtils.getColor(R.color.gray_dark));
        if(hasBackground) {
            carView.setBackgroundResource(R.drawable.love_car_bg);
        }
        carView.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, marginRight, 0);
        carView.setLayoutParams(layoutParams);
        return carView;
    }

    /**
     * Retry path: it requests the same currentCityId again without re-reading the picker result.
     */
    @Override
    public void reloadData()
    {
        super.reloadData();

        loadLimitInfo();
    }

    /**
     * Opens the city list at city level on the "data_type_db_all" data set. The chosen city comes
     * back through onResume.
     */
    private View.OnClickListener cityClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            JsPageRouter.startJsActivity(LimitSearchActivity.this, CommonCityListActivity.class,
                    "city_level_city", "data_type_db_all", true);
        }
    };
}
