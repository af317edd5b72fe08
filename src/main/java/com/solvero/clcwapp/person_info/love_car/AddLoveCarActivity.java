/*
 * Form for registering a new car: the user picks a city, fills in plate, engine and VIN numbers,
 * and submits them to addVehicle. Picking a city opens CommonCityListActivity. Its choice is
 * collected in onResume through JsPageRouter.takeResult, which stores the picked city id as a tag
 * on carModelView and the city's short-name id in the cityId field. submit reads both back, checks
 * every field in order, and closes the screen only after a successful post.
 */
package com.solvero.clcwapp.person_info.love_car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.util.EditTextWatcher;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.Map;

/**
 * 添加爱车
 */

@JsPage(viewTitle = "添加爱车", requireLogin = true)
public class AddLoveCarActivity extends BaseActivity {
    /**
     * Shows the picked city name. Its R.id.city_id tag holds the picked city id that submit sends.
     */
    private TextView carModelView;
    /**
     * Shows the picked city's short name. It stays hidden until a city has been chosen.
     */
    private TextView shortNameView;
    private EditText plateNumEdit;
    private EditText engineNumEdit;
    private EditText vinNumEdit;
    private Button submitButton;
    /**
     * Short-name id of the picked city, not the picker's city id. It is set in onResume and sent
     * as the cityId argument of addVehicle.
     */
    private String cityId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("添加爱车");
        initViews();
        bindListeners();
    }

    private void initViews() {
        carModelView = (TextView) findViewById(R.id.tv_car_model);
        shortNameView = (TextView) findViewById(R.id.tv_short_name);
        plateNumEdit = (EditText) findViewById(R.id.et_plate_num);
        engineNumEdit = (EditText) findViewById(R.id.et_engine_num);
        vinNumEdit = (EditText) findViewById(R.id.et_vin_num);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // Each text field gets its own EditTextWatcher bound to that same field.
        plateNumEdit.addTextChangedListener(new EditTextWatcher(plateNumEdit));
        engineNumEdit.addTextChangedListener(new EditTextWatcher(engineNumEdit));
        vinNumEdit.addTextChangedListener(new EditTextWatcher(vinNumEdit));
    }

    private void bindListeners() {
        carModelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the city picker. The choice does not come back here; onResume collects it.
                JsPageRouter.startJsActivity(AddLoveCarActivity.this, CommonCityListActivity.class, "city_level_city", "data_type_db_all", true);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // The value checked here is the city id tagged onto carModelView by onResume, so it is
        // empty until a city has been picked.
        String brandId = (String) carModelView.getTag(R.id.city_id);
        if (TextUtils.isEmpty(brandId)) {
            Toast.show("请选择归属城市");
            return;
        }
        // The checks run top to bottom and stop at the first blank field, so only one toast shows
        // at a time. Input made only of spaces counts as blank because it is trimmed first.
        String plateNum = plateNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(plateNum)) {
            Toast.show("请填写车牌号码");
            return;
        }
        String engineNum = engineNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(engineNum)) {
            Toast.show("请填写发动机号");
            return;
        }
        String vin = vinNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vin)) {
            Toast.show("请填写VIN码");
            return;
        }
        // Reached only when all four values are non-empty. On failure HttpErrorListener handles
        // the error and the form stays open with its input.
        HttpClient.post(ApiRequests.addVehicle(brandId, cityId, plateNum, engineNum, vin), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                Toast.show("添加爱车成功");
                AddLoveCarActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. When no picker result is waiting or the result is not ok, the
        // form keeps its current values.
        ResultItem result = JsPageRouter.takeResult(CommonCityListActivity.class);
        if (result != null && result.isOk()) {
            Map<String, String> info = (Map<String, String>) result.getValue();
            String cityCode = info.get("result_first_id");
            // This local cityId shadows the field. The picker's second id goes into the tag read
            // by submit, while the field receives the short-name id below.
            String cityId = info.get("result_second_id");
            String cityName = info.get("result_second_name");
            carModelView.setText(cityName);
            carModelView.setTag(R.id.city_id, cityId);


            // The city is looked up by the picker's first id to get the short name and short-name
            // id. Both the tag and cityId must come from the same pick so that submit sends a
            // matching pair.
            CityInfo2 city = CityDataSource.findCityByCode(cityCode);
            shortNameView.setVisibility(View.VISIBLE);
            shortNameView.setText(city.getShort_name());

            this.cityId = city.getShortNameId();
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_add_love_car;
    }

    @Override
    protected boolean onBackButtonClicked(View view) {
        // Back is consumed, and a leave-without-saving dialog is shown instead of the screen
        // closing straight away.
        showEditNoSaveDialog();
        return true;
    }
}
