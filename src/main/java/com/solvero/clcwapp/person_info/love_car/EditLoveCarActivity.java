/*
 * Edit screen for an existing car. It reuses the add-car layout but pre-fills it from a
 * LoveCarInfo passed in as a page parameter, and it adds a title-bar delete action. onCreate
 * closes the screen at once when no car info arrives, so the other methods can rely on carInfo
 * being set. City changes come back from CommonCityListActivity in onResume and overwrite both the
 * tagged city id and the cityId field. Saving posts updateVehicle with the car's id, and deleting
 * posts deleteVehicle after a confirmation dialog. Both close the screen only on success.
 */
package com.solvero.clcwapp.person_info.love_car;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.app_common.util.EditTextWatcher;
import com.solvero.clcwapp.person_info.adapter.LoveCarHolder;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

import java.util.Map;

/**
 * 编辑爱车
 */

@JsPage(viewTitle = "编辑爱车", requireLogin = true, paramNames = {EditLoveCarActivity.EXTRA_CAR_INFO})
public class EditLoveCarActivity extends BaseActivity {
    // Page-parameter name that carries the car being edited. It is also listed in the JsPage
    // annotation's paramNames.
    public static final String EXTRA_CAR_INFO = "extra_car_info";
    private TextView carModelView;
    private TextView shortNameView;
    private EditText plateNumEdit;
    private EditText engineNumEdit;
    private EditText vinNumEdit;
    private Button submitButton;
    // Starts as the car's plate prefix and is replaced by the short-name id whenever a new city is
    // picked. It is sent as the cityId argument of updateVehicle.
    private String cityId;

    // The car being edited. After onCreate returns normally it is never null, because a missing
    // value finishes the activity before any view is set up.
    private LoveCarHolder.LoveCarInfo carInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("编辑爱车");
        PageParams pageParams = JsPageRouter.parseInput(getIntent());
        if (pageParams != null) {
            // pageParams may be null, and the stored object may be absent. Either way carInfo
            // stays null, which the check below handles.
            carInfo = (LoveCarHolder.LoveCarInfo) pageParams.getObject(EXTRA_CAR_INFO);
        }
        if (carInfo == null) {
            // Returning here skips initViews and bindListeners, which read carInfo and would fail
            // on null.
            finish();
            return;
        }
        initViews();
        bindListeners();
    }

    private void initViews() {
        // The right title button becomes a red "删除" delete action. Its click handler is attached
        // in bindListeners.
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setText("删除");
        getTitleRightTextButton().setTextColor(ResourceUtils.getColor(R.color.red));

        carModelView = (TextView) findViewById(R.id.tv_car_model);
        shortNameView = (TextView) findViewById(R.id.tv_short_name);
        plateNumEdit = (EditText) findViewById(R.id.et_plate_num);
        engineNumEdit = (EditText) findViewById(R.id.et_engine_num);
        vinNumEdit = (EditText) findViewById(R.id.et_vin_num);
        submitButton = (Button) findViewById(R.id.btn_submit);
        plateNumEdit.addTextChangedListener(new EditTextWatcher(plateNumEdit));
        engineNumEdit.addTextChangedListener(new EditTextWatcher(engineNumEdit));
        vinNumEdit.addTextChangedListener(new EditTextWatcher(vinNumEdit));

        // Pre-fills the form the same way onResume fills it for a new pick: the city name as text,
        // the city code in the R.id.city_id tag that submit reads, and the plate prefix name
        // beside the plate field.
        carModelView.setText(carInfo.getCityName());
        carModelView.setTag(R.id.city_id, carInfo.getCityCode());
        shortNameView.setVisibility(View.VISIBLE);
        shortNameView.setText(carInfo.getPlatePrefixName());
        plateNumEdit.setText(carInfo.getPlateSuffix());
        vinNumEdit.setText(carInfo.getFrameNumber());
        engineNumEdit.setText(carInfo.getEngineNumber());

        // Holds the stored plate prefix until the user picks another city, so saving without
        // changing the city sends the original prefix.
        cityId = carInfo.getPlatePrefix();

    }

    private void bindListeners() {
        carModelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker as the add screen, but the last argument is false here.
                JsPageRouter.startJsActivity(EditLoveCarActivity.this, CommonCityListActivity.class, "city_level_city", "data_type_db_all", false);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });


        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation first. The dialog cannot be dismissed by touching
                // outside it, and "取消" simply closes it.
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(EditLoveCarActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("爱车信息删除后将无法恢复，确定删除？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog is shown before the post and dismissed only in
                        // onSuccess.
                        getLoadingDialogManager().show();
                        // Uses the car id from carInfo. After success the screen finishes and
                        // shows a toast.
                        HttpClient.post(ApiRequests.deleteVehicle(carInfo.getCarId()), new HttpErrorListener(EditLoveCarActivity.this) {
                            @Override
                            public void onSuccess(HttpResult result) {
                                getLoadingDialogManager().dismiss();
                                Toast.show("删除爱车成功");
                                EditLoveCarActivity.this.finish();
                            }
                        });

                    }
                });
                builder.setNegativeButton("取消", null);

                builder.show().setCanceledOnTouchOutside(false);
            }
        });

    }

    private void submit() {
        // The value checked here is the tagged city id, which is set from carInfo in initViews or
        // replaced by onResume after a pick. It is empty only if that source was empty.
        String brandId = (String) carModelView.getTag(R.id.city_id);
        if (TextUtils.isEmpty(brandId)) {
            Toast.show("请选择归属城市");
            return;
        }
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
        // Reached only after all four fields pass the non-empty checks. Along with the form
        // values, it sends the car id and the current cityId field.
        HttpClient.post(ApiRequests.updateVehicle(carInfo.getCarId(), brandId, cityId, plateNum, engineNum, vin), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                Toast.show("修改爱车信息成功");
                EditLoveCarActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no picker result is waiting or the result is not ok, the pre-filled values from
        // initViews are kept.
        ResultItem result = JsPageRouter.takeResult(CommonCityListActivity.class);
        if (result != null && result.isOk()) {
            Map<String, String> info = (Map<String, String>) result.getValue();
            String cityCode = info.get("result_first_id");
            // This local cityId shadows the field. The picker's second id goes to the tag, and the
            // field gets the looked-up short-name id below.
            String cityId = info.get("result_second_id");
            String cityName = info.get("result_second_name");
            carModelView.setText(cityName);
            carModelView.setTag(R.id.city_id, cityId);


            // The city is looked up by the picker's first id to replace the plate prefix name and
            // its id together.
            CityInfo2 city = CityDataSource.findCityByCode(cityCode);
            shortNameView.setVisibility(View.VISIBLE);
            shortNameView.setText(city.getShort_name());

            this.cityId = city.getShortNameId();
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        // Shares its layout with AddLoveCarActivity, which is why the view ids match.
        return R.layout.activity_content_add_love_car;
    }

    @Override
    protected boolean onBackButtonClicked(View view) {
        // Back is consumed, and the leave-without-saving dialog is shown instead of closing the
        // screen.
        showEditNoSaveDialog();
        return true;
    }
}
