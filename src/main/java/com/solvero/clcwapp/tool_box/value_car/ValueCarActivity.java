/*
 * Model and city are picked on separate pages started through JsPageRouter. Their results are
 * taken in onResume and kept as view text plus an id in the view tag. The chosen model's
 * registration years limit the month picker. The check button posts the model tag, the month text,
 * the city tag and the mileage text through getValuation. When the reply parses to a CarModel,
 * that model is handed to ValueCarResultActivity. Values are sent as they stand, so an unpicked
 * model or city goes as a null tag and empty fields go as empty strings.
 */
package com.solvero.clcwapp.tool_box.value_car;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.system.SystemUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.business_unit.swap_car.view.MonthPickerDialog;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;
import com.solvero.clcwapp.tool_box.value_car.ValueCarResultActivity.CarModel;

import java.util.Calendar;
import java.util.Map;

/**
 * Screen that collects car model, registration month, mileage and city, then requests an estimate
 * (Tools/carevaluate) and opens the result screen.
 */
@JsPage(viewTitle = "车辆估价")
public class ValueCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The model and address views carry the picked item's id in their tags, next to the displayed
     * name.
     */
    private TextView registerTimeView;
    private TextView carModelView;
    private TextView carAddressView;

    private TextView checkView;
    private LinearLayout carModelLayout;
    private LinearLayout registerTimeLayout;
    private LinearLayout carAddressLayout;

    /**
     * Mileage is read from this field only when the request is built.
     */
    private EditText goneDistanceEdit;

    // 所选车型的最小、最大上牌年份，限定上牌时间的可选范围
    private String minRegYear;
    /**
     * Both stay null until a model is picked, which leaves the month picker unbounded.
     */
    private String maxRegYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before bindClickListeners, which would otherwise set listeners on
        // null fields.
        initTitle();
        initViews();
        bindClickListeners();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_tool_estimation;
    }

    private void initViews() {
        registerTimeView = (TextView) findViewById(R.id.tv_register_time);
        carModelView = (TextView) findViewById(R.id.tv_car_model);
        carAddressView = (TextView) findViewById(R.id.tv_car_address);
        checkView = (TextView) findViewById(R.id.tv_check);
        carModelLayout = (LinearLayout) findViewById(R.id.ll_car_model);
        registerTimeLayout = (LinearLayout) findViewById(R.id.ll_register_time);
        carAddressLayout = (LinearLayout) findViewById(R.id.ll_car_address);
        goneDistanceEdit = (EditText) findViewById(R.id.et_gone_distance);
    }

    private void bindClickListeners() {
        // All four views share this activity as their listener, and onClick dispatches by view id.
        checkView.setOnClickListener(this);
        carModelLayout.setOnClickListener(this);
        registerTimeLayout.setOnClickListener(this);
        carAddressLayout.setOnClickListener(this);
    }

    private void initTitle() {
        setActivityTitle("车辆估价");
    }

    public static void launch(Context context) {
        // Starts the screen through the router with no parameters.
        JsPageRouter.startJsActivity(context, ValueCarActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                queryEstimate();
                break;
            case R.id.ll_car_model:
                openCarModelList();
                break;
            case R.id.ll_register_time:
                showDatePicker();
                break;
            case R.id.ll_car_address:
                openCityList();
                break;
            default:
                break;
        }
    }

    /**
     * The picked city comes back through JsPageRouter.takeResult in onResume.
     */
    private void openCityList() {
        // The city picker gets the city level, a data source type, a boolean flag and the title
        // shown on that page.
        JsPageRouter.startJsActivity(this, CommonCityListActivity.class,
                CommonCityListActivity.CITY_LEVEL_CITY, CityDataSource.TYPE_CHE300, false, "选择城市");
    }

    /**
     * The dialog starts at the current year and month. Only year and month end up in the text.
     * After a model is picked, only months within its registration years can be chosen.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current year and month, even when that lies outside the model's
        // range.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        MonthPickerDialog dateDialog = new MonthPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added and the result padded to two digits.
                // Year 2015 with month index 2 gives "2015-03".
                registerTimeView.setText(String.format("%d-%s", year, String.format("%02d", monthOfYear + 1)));
            }
        }, year, month);
        // The range runs from 1 January of the minimum year to 31 December of the maximum year.
        // With minRegYear "2010" and maxRegYear "2015", the choices run from January 2010 to
        // December 2015.
        dateDialog.setDateRange(dateOf(minRegYear, 0, 1), dateOf(maxRegYear, 11, 31));
        dateDialog.show();
    }

    // 指定年份的某一天的毫秒数；年份为空或不是数字时为0（不限定）
    private static long dateOf(String year, int month, int day) {
        // isDigitsOnly rejects signs and spaces, so " 2010" or "-1" also gives 0.
        if (TextUtils.isEmpty(year) || !TextUtils.isDigitsOnly(year)) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        // set changes only year, month and day. The hour, minute and second stay those of the
        // current moment.
        calendar.set(Integer.parseInt(year), month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * The picked model comes back through JsPageRouter.takeResult in onResume.
     */
    private void openCarModelList() {
        // The model picker uses the model level and its own TYPE_CHE300 source constant.
        JsPageRouter.startJsActivity(this, CommonCarListActivity.class,
                CommonCarListActivity.CAR_LEVEL_MODEL, CarListRepository.TYPE_CHE300);
    }


    private void queryEstimate() {
        // The network is checked first, and offline only a toast is shown with no request.
        if (!SystemUtil.isNetworkConnected()) {
            Toast.show(ErrorCode.INTERNETERROR.getMessage());
        } else {
            // Registration time and mileage are sent as trimmed display text. The model and the
            // city are sent as the views' tags, which stay null until they have been picked.
            HttpClient.post(ApiRequests.getValuation(
                    (String) carModelView.getTag(),
                    registerTimeView.getText().toString().trim(),
                    (String) carAddressView.getTag(),
                    goneDistanceEdit.getText().toString().trim()), new HttpErrorListener(this) {
                        @Override
                        public void onSuccess(HttpResult result) {
                            CarModel model = result.parseObject(CarModel.class);
                            // A reply that does not parse to a model leaves the user on this
                            // screen without a message.
                            if (model != null) {
                                ValueCarResultActivity.start(ValueCarActivity.this, model);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled pick leaves the previous model or city name and tag in place.
        ResultItem carResult = JsPageRouter.takeResult(CommonCarListActivity.class);
        if (carResult != null && carResult.isOk()) {
            Map<String, String> car = carResult.getValue();
            carModelView.setText(car.get(CommonCarListActivity.RESULT_THIRD_NAME));
            // The tag holds the model id. queryEstimate sends this id, not the displayed name.
            carModelView.setTag(car.get(CommonCarListActivity.RESULT_THIRD_ID));
            // The new year bounds apply only to later picks. A month already chosen is not checked
            // against them.
            minRegYear = car.get(CommonCarListActivity.RESULT_MIN_REG_YEAR);
            maxRegYear = car.get(CommonCarListActivity.RESULT_MAX_REG_YEAR);
        }
        ResultItem cityResult = JsPageRouter.takeResult(CommonCityListActivity.class);
        if (cityResult != null && cityResult.isOk()) {
            Map<String, String> city = cityResult.getValue();
            // The second-level name is shown, and its id goes into the tag that queryEstimate
            // sends.
            carAddressView.setText(city.get(CommonCityListActivity.RESULT_SECOND_NAME));
            carAddressView.setTag(city.get(CommonCityListActivity.RESULT_SECOND_ID));
        }
    }
}
