/*
 * Builds the tool box page: a fixed grid of twelve tool shortcuts, a love-car status card and a
 * message icon. The grid is bound once when the layout is inflated. Each resume either requests
 * the car status from the server, when a login model exists, or shows the add-car prompt; the
 * parsed CarStatus drives the weather icon, the wash and weather text and the driving-limit tags.
 * Each time the page becomes user-visible, a one-shot location lookup compares the located city
 * with the saved one. Unread-message callbacks swap the message icon once the view exists.
 */
package com.solvero.clcwapp.main_menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseFragment;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.location2.LocationCallback;
import com.solvero.clcwapp.app_common.location2.LocationHelper;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.car.CarStatus;
import com.solvero.clcwapp.main_menu.car.MenuStatItem;
import com.solvero.clcwapp.message.OnUnreadListener;
import com.solvero.clcwapp.person_info.love_car.AddLoveCarActivity;
import com.solvero.clcwapp.tool_box.CarGoodLuckActivity;
import com.solvero.clcwapp.tool_box.fault_code.CarFaultCodeActivity;
import com.solvero.clcwapp.tool_box.gas_recharge.GasRechargeActivity;
import com.solvero.clcwapp.tool_box.limit_search.LimitSearchActivity;
import com.solvero.clcwapp.tool_box.map_search.TrafficStatusActivity;
import com.solvero.clcwapp.tool_box.map_search.gas_station.GasStationActivity;
import com.solvero.clcwapp.tool_box.map_search.park.ParkSearchActivity;
import com.solvero.clcwapp.tool_box.map_search.violation_area.ViolationAreaActivity;
import com.solvero.clcwapp.tool_box.value_car.ValueCarActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationPayActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationSearchActivity;
import com.solvero.clcwapp.tool_box.wash_car.WashCarActivity;
import com.solvero.clcwapp.tool_box.wash_car.WeatherUtils;

import java.util.Locale;

/**
 * Tool box page with the love car status and the tool entries.
 */
public class ToolBoxFragment extends BaseFragment implements View.OnClickListener, OnUnreadListener {
    /**
     * Stores the title in the arguments bundle under "argument_title"; no code in this class reads
     * it back.
     */
    public static ToolBoxFragment newInstance(String title) {
        ToolBoxFragment fragment = new ToolBoxFragment();
        Bundle args = new Bundle();
        args.putString("argument_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreateView and used by every later lookup, so the binding, resume and status code
     * only work after inflation.
     */
    private View rootView;
    /**
     * Stays null until onViewCreated, which is why onUnreadChanged checks it before swapping the
     * image.
     */
    private ImageView messageIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras){
        // The view is inflated without attaching to the container, and the buttons are bound
        // before returning because bindToolButtons reads rootView.
        rootView = inflater.inflate(R.layout.fragment_tool_box, container, false);
        bindToolButtons();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icon starts in its no-unread image; tapping it opens the message list JS page with
        // no extra arguments.
        messageIcon = (ImageView) findViewById(R.id.iv_message);
        messageIcon.setImageResource(R.mipmap.message_icon);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.openJsPath(getActivity(), "Message/MsgList.js", null);
            }
        });
    }

    /**
     * Holds the current location request in a field so its own callbacks can stop it and the next
     * checkCity can stop one still running.
     */
    private LocationHelper cityLocator;

    /**
     * The previous locator is stopped first, so repeated visibility changes never leave two
     * lookups running at once.
     */
    private void checkCity() {
        if (cityLocator != null) {
            cityLocator.stop();
        }
        cityLocator = new LocationHelper(new LocationCallback() {
            @Override
            public void onLocated(final LocationData location) {
                // Three cases: with no saved location the fix is saved silently; if the saved city
                // code is non-empty and differs, a dialog names the located city first and the
                // saved one second, and only the positive button saves the new fix; if the saved
                // code is empty or equal, nothing is saved. Example: saved code A and located code
                // B show the dialog, while saved A and located A do nothing.
                LocationData location2 = LocationData.load();
                if (location2 == null) {
                    location.save();
                } else if (!TextUtils.isEmpty(location2.getCityCode())
                        && !location2.getCityCode().equals(location.getCityCode())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage(String.format(Locale.CHINA,
                                    "当前定位城市【%s】，与您选择的城市【%s】不符，是否切换？",
                                    location.getCityName(), location2.getCityName()))
                            .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    location.save();
                                }
                            })
                            .setNegativeButton("不了", null)
                            .show();
                }
                // Stopping after the first fix makes the lookup one-shot; the error path below
                // also stops, without saving anything.
                cityLocator.stop();
            }

            @Override
            public void onError(String message) {
                cityLocator.stop();
            }
        });
        cityLocator.start();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // A fresh city check runs each time the base class reports the page as visible.
        checkCity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the card reflects changes made on other screens; without a
        // login model no request is sent and the add-car prompt is shown instead.
        if (UserAccount.loadLoginModel() != null) {
            loadLoveCar();
        } else {
            rootView.findViewById(R.id.ll_has_love_car).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_no_love_car).setVisibility(View.VISIBLE);
        }
    }

    private void loadLoveCar() {
        // On success the result is parsed into CarStatus; a null parse leaves the views as they
        // were. On failure both the car card and the add-car prompt are hidden.
        HttpClient.post(ApiRequests.getToolsIndex(), new HttpErrorListener(getActivity()) {
            @Override
            public void onSuccess(HttpResult r) {
                CarStatus carStatus = r.parseObject(CarStatus.class);
                if (carStatus != null) {
                    showLoveCar(carStatus);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult r) {
                rootView.findViewById(R.id.ll_has_love_car).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_no_love_car).setVisibility(View.GONE);
            }
        });
    }

    private void showLoveCar(CarStatus carStatus) {
        // The weather object is read for its code, description and temperature. The wash and
        // weather text pass through verticalText, so they stack two characters per line; a false
        // hasLoveCar shows the same prompt as the logged-out state.
        if (carStatus.getHasLoveCar()) {
            rootView.findViewById(R.id.ll_has_love_car).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_no_love_car).setVisibility(View.GONE);

            ((ImageView) rootView.findViewById(R.id.iv_weather_icon))
                    .setImageResource(WeatherUtils.weatherIconRes(carStatus.getWeather().getCode(), true));
            ((TextView) rootView.findViewById(R.id.tv_wash_car2))
                    .setText(verticalText(carStatus.getWashCar()));
            ((TextView) rootView.findViewById(R.id.tv_weather))
                    .setText(verticalText(carStatus.getWeather().getDescription()));
            ((TextView) rootView.findViewById(R.id.tv_temperature))
                    .setText(WeatherUtils.formatDegreeRange(carStatus.getWeather().getTemperature()));

            LinearLayout limitCarsLayout = (LinearLayout) findViewById(R.id.ll_limit_cars);
            // Cleared first so that repeated resumes replace the tags instead of appending
            // duplicates.
            limitCarsLayout.removeAllViews();
            // Adds one tag with a background for each restricted entry; a null or empty list
            // yields a single fallback tag with no background.
            if (carStatus.getLimitCar() != null && carStatus.getLimitCar().size() > 0) {
                for (int i = 0; i < carStatus.getLimitCar().size(); i++) {
                    limitCarsLayout.addView(createTagView(carStatus.getLimitCar().get(i), true));
                }
            } else {
                limitCarsLayout.addView(createTagView("爱车今日不限行", false));
            }
        } else {
            rootView.findViewById(R.id.ll_has_love_car).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_no_love_car).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each view id tv_tools_box_R_C matches the second and third MenuStatItem arguments, R-1 and
     * C-1. For example, tv_tools_box_2_3 gets (2, 1, 2). The add-car row is routed to onClick
     * below.
     */
    private void bindToolButtons() {
        rootView.findViewById(R.id.ll_add_car).setOnClickListener(this);
        bindToolButton(R.id.tv_tools_box_1_1,
                new MenuStatItem(2, 0, 0, "洗车指数", R.mipmap.tool_wash_car, WashCarActivity.class));
        bindToolButton(R.id.tv_tools_box_1_2,
                new MenuStatItem(2, 0, 1, "限行提醒", R.mipmap.tool_drive_limit, LimitSearchActivity.class));
        bindToolButton(R.id.tv_tools_box_1_3,
                new MenuStatItem(2, 0, 2, "精准估值", R.mipmap.tool_value_car, ValueCarActivity.class));
        bindToolButton(R.id.tv_tools_box_1_4,
                new MenuStatItem(2, 0, 3, "违章查询", R.mipmap.tool_violation, ViolationSearchActivity.class));

        bindToolButton(R.id.tv_tools_box_2_1,
                new MenuStatItem(2, 1, 0, "违章高发地", R.mipmap.tool_violation_area, ViolationAreaActivity.class));
        bindToolButton(R.id.tv_tools_box_2_2,
                new MenuStatItem(2, 1, 1, "违章代缴", R.mipmap.tool_violation_pay, ViolationPayActivity.class));
        bindToolButton(R.id.tv_tools_box_2_3,
                new MenuStatItem(2, 1, 2, "加油站", R.mipmap.tool_gas_station, GasStationActivity.class));
        bindToolButton(R.id.tv_tools_box_2_4,
                new MenuStatItem(2, 1, 3, "加油充值", R.mipmap.tool_gas_recharge, GasRechargeActivity.class));

        bindToolButton(R.id.tv_tools_box_3_1,
                new MenuStatItem(2, 2, 0, "停车场", R.mipmap.tool_park, ParkSearchActivity.class));
        bindToolButton(R.id.tv_tools_box_3_2,
                new MenuStatItem(2, 2, 1, "实时路况", R.mipmap.tool_traffic_status, TrafficStatusActivity.class));
        bindToolButton(R.id.tv_tools_box_3_3,
                new MenuStatItem(2, 2, 2, "车辆故障码", R.mipmap.tool_fault_code, CarFaultCodeActivity.class));
        bindToolButton(R.id.tv_tools_box_3_4,
                new MenuStatItem(2, 2, 3, "车牌吉凶", R.mipmap.tool_good_luck, CarGoodLuckActivity.class));
    }

    /**
     * Sets the name as text, stores the item under R.id.tag and draws the icon above the text,
     * falling back to the launcher icon when iconRes is 0. Every button shares
     * ItemClickListeners.menuItemListener, so the tagged item is the only per-button data set
     * here.
     */
    private void bindToolButton(int viewId, MenuStatItem item) {
        TextView tv = (TextView) rootView.findViewById(viewId);
        tv.setText(item.name);
        tv.setTag(R.id.tag, item);
        int imageRes = item.iconRes;
        if (imageRes == 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(R.drawable.ic_launcher), null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(imageRes), null, null);
        }
        tv.setOnClickListener(ItemClickListeners.menuItemListener);
    }

    @Override
    public void onClick(View v) {
        // Only the add-car row is registered with this listener; any other id falls through
        // without action.
        switch (v.getId()) {
            case R.id.ll_add_car:
                JsPageRouter.startJsActivity(getContext(), AddLoveCarActivity.class);
                break;
        }
    }

    /**
     * Each tag gets 3dp padding and an 8dp right margin to space the tags in the row, with the
     * text size at 11sp through setTextSize(float). When validTag is false the background is left
     * unset, which styles the fallback tag differently.
     */
    private View createTagView(String tag, boolean validTag) {
        int padding = DimenUtils.dp2px(3);
        int margin = DimenUtils.dp2px(8);
        TextView tv = new TextView(getActivity());
        tv.setText(tag);
        tv.setTextSize(11);
        tv.setTextColor(ResourceUtils.getColor(R.color.gray_dark));
        if (validTag) {
            tv.setBackgroundResource(R.drawable.love_car_bg);
        }
        tv.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, margin, 0);
        tv.setLayoutParams(params);
        return tv;
    }

    // Breaks the text after every second character, except at the end.
    private String verticalText(String text) {
        // Null or empty text is returned unchanged. Example: "abcde" becomes "ab\ncd\ne", and
        // "abcd" becomes "ab\ncd" because index 3 is the last character and gets no break.
        if (!TextUtils.isEmpty(text)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                if (i % 2 == 1 && i != text.length() - 1) {
                    builder.append(text.charAt(i)).append("\n");
                } else {
                    builder.append(text.charAt(i));
                }
            }
            text = builder.toString();
        }
        return text;
    }

    @Override
    public void onUnreadChanged(boolean hasUnread) {
        // This may be called before onViewCreated; the null check skips it then, and the icon
        // starts in its plain image anyway.
        if (messageIcon != null) {
            if (hasUnread) {
                messageIcon.setImageResource(R.mipmap.message_icon_tip);
            } else {
                messageIcon.setImageResource(R.mipmap.message_icon);
            }
        }
    }
}
