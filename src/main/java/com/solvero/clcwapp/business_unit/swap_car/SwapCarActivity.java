/*
 * Collects a user's current car (series, registration month, mileage and city) and the car they
 * want (new or used state, type, age, budget and up to five brand series), checks each field, and
 * posts them with HttpClient. Car series and city come from picker activities started through
 * JsPageRouter, and onResume collects their results with takeResult. The stored request codes
 * decide whether a car-list result fills the model field or adds a brand chip. The option choosers
 * are filled from a config read from ChipConfigAction, and if that config is missing the activity
 * shows a toast and finishes. The state chooser's change listener shows or hides the age section,
 * and the shared yearsHidden flag decides whether submit asks for an age.
 */
package com.solvero.clcwapp.business_unit.swap_car;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.business_unit.swap_car.view.ConditionChoseView;
import com.solvero.clcwapp.business_unit.swap_car.view.MonthPickerDialog;
import com.solvero.clcwapp.business_unit.swap_car.view.WordWrapView;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;
import com.solvero.clcwapp.tool_box.car_list.model.CarBrand;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@JsPage(viewTitle = "迅速换车")
public class SwapCarActivity extends BaseActivity {

    /**
     * Shows the chosen series label and carries the series id as a tag under R.id.series_id, which
     * onResume sets and submit reads.
     */
    private TextView                      carModelView;
    private TextView                      regDateView;
    private EditText                      mileageInput;
    /**
     * Shows the city name and carries the city id as a tag under R.id.city_id, which onResume sets
     * and submit reads.
     */
    private TextView                      cityView;

    private EditText                      phoneInput;

    private ConditionChoseView            carStateView;
    private ConditionChoseView            carTypeView;
    private ConditionChoseView            carAgeView;
    private ConditionChoseView            carBudgetView;

    private WordWrapView                  brandContainer;

    /**
     * Parsed once in loadConfig; onStateChanged reads its age options again when the state
     * switches back to "1".
     */
    private SwapCarConfig                 config;
    /**
     * The sets returned by bindOptions; submit sends only the first value each one's iterator
     * yields.
     */
    private HashSet<String>               selectedStates;
    private HashSet<String>               selectedTypes;
    /**
     * Can be set to null by onStateChanged when state "2" is picked; submit then replaces it with
     * an empty set because yearsHidden is true.
     */
    private HashSet<String>               selectedAges;
    private HashSet<String>               selectedBudgets;
    /**
     * Pairs of display label and series id. Pair equality covers both parts, so the same series
     * picked twice is kept once. The add-brand listener caps the set at five.
     */
    private HashSet<Pair<String, String>> selectedBrands;

    private LinearLayout                  yearsContainer;

    /**
     * When true, the age section is gone and submit sends an empty age instead of asking for one.
     */
    private boolean                       yearsHidden;

    /**
     * Both codes come from starting the same CommonCarListActivity, so onResume can only tell a
     * model pick from a brand pick by matching these codes.
     */
    private int                           brandRequestCode;
    private int                           modelRequestCode;

    /**
     * Read in onCreate before initViews, which passes it to brandContainer.setSpacing.
     */
    private int                           horizontalMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("迅速换车");

        // Created before initViews and loadConfig so the brand click listeners and onResume always
        // find a set.
        selectedBrands = new HashSet<>();

        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.horizontal_margin);

        initViews();

        // Runs after initViews because applyConfig uses yearsContainer and the chooser views found
        // there.
        loadConfig();
    }

    private void initViews() {
        getTitleRightTextButton().setText("提交");
        getTitleRightTextButton().setOnClickListener(submitClickListener);

        carModelView = (TextView) findViewById(R.id.tv_car_model);
        regDateView = (TextView) findViewById(R.id.tv_reg_date);
        mileageInput = (EditText) findViewById(R.id.et_mile);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        cityView = (TextView) findViewById(R.id.tv_city);

        carStateView = (ConditionChoseView) findViewById(R.id.ccv_car_state);
        carTypeView = (ConditionChoseView) findViewById(R.id.ccv_car_type);
        carAgeView = (ConditionChoseView) findViewById(R.id.ccv_car_age);
        carBudgetView = (ConditionChoseView) findViewById(R.id.ccv_car_budget);

        brandContainer = (WordWrapView) findViewById(R.id.wwv_car_model);
        yearsContainer = (LinearLayout) findViewById(R.id.ll_car_years_container);

        brandContainer.setSpacing(true, 20, 20, horizontalMargin, DimenUtils.dp2px(10.0F));

        carModelView.setOnClickListener(carModelClickListener);
        regDateView.setOnClickListener(regDateClickListener);
        cityView.setOnClickListener(cityClickListener);

        // The add button is inserted at index 0 while the container is empty. Brand chips are also
        // inserted at index 0 later, so the button stays last and the newest chip comes first.
        addAddBrandButton();
    }

    private void loadConfig() {
        // A null result from parseConfig is treated as a failed load below.
        config = SwapCarConfig.parseConfig(
                ChipConfigAction.getInstance().getContentByName("changeCar_config"));

        if (config != null) {
            applyConfig(config);
        } else {
            Toast.show("加载配置信息有误");
            // The form cannot be built without its option lists, so the activity closes.
            finish();
        }
    }

    /**
     * The age section is shown only if the checked state option has value "1". If the state list
     * is null, yearsHidden keeps its current value and the visibility is left unchanged. Submit
     * reads the sets returned by bindOptions, and only the state chooser reports changes back here.
     */
    private void applyConfig(SwapCarConfig config) {
        List<ConditionChoseView.ConditionOption> states = config.getStates();
        if (states != null) {
            yearsHidden = true;
            for (int i = 0; i < states.size(); i++) {
                ConditionChoseView.ConditionOption option = states.get(i);
                if (option.isChecked() && "1".equals(option.getValue())) {
                    yearsHidden = false;
                    break;
                }
            }
            yearsContainer.setVisibility(yearsHidden ? View.GONE : View.VISIBLE);
        }

        selectedStates = carStateView.bindOptions(config.getStates(), false, false, stateChangeListener);
        selectedTypes = carTypeView.bindOptions(config.getTypes(), false, true);
        selectedAges = carAgeView.bindOptions(config.getAges(), false, true);
        selectedBudgets = carBudgetView.bindOptions(config.getBudgets(), false, false);
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one with its own toast.
     * Only when every check passes does it join the brand ids, show the loading dialog and post
     * the request.
     */
    private void submit() {
        if (TextUtils.isEmpty(carModelView.getText().toString().trim())) {
            Toast.show("请选择车型");
            return;
        }

        String regDate = regDateView.getText().toString().trim();
        if (TextUtils.isEmpty(regDate)) {
            Toast.show("请选择上牌时间");
            return;
        }

        String mileage = mileageInput.getText().toString().trim();
        if (TextUtils.isEmpty(mileage)) {
            Toast.show("请输入行驶里程");
            return;
        }

        if (TextUtils.isEmpty(cityView.getText().toString().trim())) {
            Toast.show("请选择车辆所在地");
            return;
        }

        if (selectedStates.isEmpty()) {
            Toast.show("请选择新旧类型");
            return;
        }

        if (selectedTypes.isEmpty()) {
            Toast.show("请选择车辆类型");
            return;
        }

        if (selectedBrands.isEmpty()) {
            Toast.show("请选择要换的品牌");
            return;
        }

        // Age is required only while the age section is visible. When hidden, a fresh empty set
        // replaces selectedAges, which may be null, so the age lookup below gives "".
        if (!yearsHidden) {
            if (selectedAges.isEmpty()) {
                Toast.show("请选择年限");
                return;
            }
        } else {
            selectedAges = new HashSet<>();
        }

        if (selectedBudgets.isEmpty()) {
            Toast.show("请选择预算");
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.show("请输入手机号");
            return;
        }

        // Joins the series ids with commas. For example, ids "12" and "34" build "12,34," and the
        // substring drops the last comma to give "12,34". The check on selectedBrands above
        // ensures there is a trailing comma to remove. The id order follows HashSet iteration.
        Iterator<Pair<String, String>> iterator = selectedBrands.iterator();
        String brandIds = "";
        while (iterator.hasNext()) {
            brandIds += iterator.next().second + ",";
        }
        brandIds = brandIds.substring(0, brandIds.length() - 1);

        // Dismissed in onSuccess just before the activity finishes.
        getLoadingDialogManager().show();

        String age = "";
        if (selectedAges.iterator().hasNext()) {
            age = selectedAges.iterator().next();
        }

        // Series and city ids come from the view tags set in onResume. Each chooser contributes
        // the first value of its set.
        HttpClient.post(ApiRequests.submitCarExchange((String) carModelView.getTag(R.id.series_id),
                regDate, mileage, (String) cityView.getTag(R.id.city_id),
                selectedStates.iterator().next(), selectedTypes.iterator().next(),
                brandIds, age
                , selectedBudgets.iterator().next(),
                phone), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                Toast.show("添加换车信息成功");
                finish();
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_swap_car;
    }

    @Override
    protected boolean onBackButtonClicked(View view) {
        showEditNoSaveDialog();
        return true;
    }

    /**
     * The chip text is the label and the tag is the Pair itself, so removeBrandListener can remove
     * that exact Pair from selectedBrands.
     */
    private void addBrandChip(Pair<String, String> item) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.deletable_item_view, null);
        textView.setText(item.first);
        textView.setTag(item);
        textView.setOnClickListener(removeBrandListener);

        brandContainer.addView(textView, 0);
    }

    private void addAddBrandButton() {
        TextView textView = createChipView();
        textView.setText("+ 添加品牌");
        textView.setOnClickListener(addBrandClickListener);

        brandContainer.addView(textView, 0);
    }

    /**
     * Used by addAddBrandButton; brand chips are inflated from deletable_item_view instead.
     */
    private TextView createChipView() {
        TextView view = new TextView(this);
        view.setBackgroundResource(R.drawable.only_stoke_new_gray);
        view.setClickable(true);
        return view;
    }

    private View.OnClickListener addBrandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Counts the brands already chosen before the picker opens, so a sixth one can never
            // be requested.
            if (selectedBrands.size() >= 5) {
                Toast.show("最多选择5个品牌");
            } else {
                brandRequestCode = JsPageRouter.startJsActivity(SwapCarActivity.this,
                        CommonCarListActivity.class, "car_level_series", "data_type_db_all");
            }
        }
    };

    private View.OnClickListener removeBrandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes both the chip and its Pair, keeping the container and selectedBrands in
            // step.
            brandContainer.removeView(v);
            selectedBrands.remove(v.getTag());
        }
    };

    private View.OnClickListener carModelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            modelRequestCode = JsPageRouter.startJsActivity(SwapCarActivity.this,
                    CommonCarListActivity.class, "car_level_series", "data_type_db_all");
        }
    };

    private View.OnClickListener regDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The month picker opens at the current year and month; Calendar.MONTH is zero-based,
            // as the dialog's month argument expects.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            MonthPickerDialog dialog = new MonthPickerDialog(thisActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 0 becomes "01" and the text reads year, dash
                    // and two-digit month.
                    regDateView.setText(String.format("%d-%02d", year, monthOfYear + 1));
                }
            }, year, month);

            dialog.show();
        }
    };

    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No request code is kept because this is the only city picker this screen starts;
            // onResume takes its result by class alone.
            JsPageRouter.startJsActivity(SwapCarActivity.this,
                    CommonCityListActivity.class, "city_level_city", "data_type_db_all", true);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    private ConditionChoseView.ConditionChangeListener stateChangeListener =
            new ConditionChoseView.ConditionChangeListener() {
                @Override
                public void onChanged(HashSet<String> selections) {
                    onStateChanged(selections);
                }
            };

    // state "2" hides the age selection, state "1" shows it again
    private void onStateChanged(HashSet<String> selections) {
        if (selections != null) {
            if (selections.contains("2")) {
                yearsHidden = true;
                yearsContainer.setVisibility(View.GONE);
                // Cleared here; submit puts an empty set in its place while yearsHidden is true.
                selectedAges = null;
            } else if (selections.contains("1")) {
                yearsHidden = false;
                yearsContainer.setVisibility(View.VISIBLE);
                // Rebinding the age options gives a fresh set that submit reads. A selection
                // holding neither "1" nor "2" leaves the section as it is.
                selectedAges = carAgeView.bindOptions(config.getAges(), false, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picker results are read when this activity resumes after the picker. A cancelled or
        // missing result leaves the form unchanged.
        ResultItem result = JsPageRouter.takeResult(CommonCarListActivity.class);

        if (result != null && result.isOk()) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> value = (HashMap<String, String>) result.getValue();
            String seriesId = value.get("result_second_id");
            String seriesName = value.get("result_second_name");
            // The brand lookup may return null. Then the label is the series name alone; otherwise
            // brand "A" and series "B" give "A-B".
            CarBrand brand = CarListRepository.findBrandOfSeries(seriesId);

            if (result.matchesCode(modelRequestCode)) {
                String modelName = brand != null ? brand.getName() + "-" + seriesName : seriesName;
                carModelView.setText(modelName);
                carModelView.setTag(R.id.series_id, seriesId);
            } else if (result.matchesCode(brandRequestCode)) {
                String brandName = brand != null ? brand.getName() + "-" + seriesName : seriesName;
                Pair<String, String> item = new Pair<>(brandName, seriesId);
                // An equal Pair means the same label and id, so picking a series already chosen
                // adds no second chip.
                if (!selectedBrands.contains(item)) {
                    addBrandChip(item);
                    selectedBrands.add(item);
                }
            }
        }

        // The same local variable is reused for the city picker's result, which is handled the
        // same way.
        result = JsPageRouter.takeResult(CommonCityListActivity.class);

        if (result != null && result.isOk()) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> value = (HashMap<String, String>) result.getValue();
            String cityId = value.get("result_second_id");
            String cityName = value.get("result_second_name");

            cityView.setText(cityName);
            cityView.setTag(R.id.city_id, cityId);
        }
    }
}
