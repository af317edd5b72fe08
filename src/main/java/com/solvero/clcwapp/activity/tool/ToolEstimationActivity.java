package com.solvero.clcwapp.activity.tool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.DateDialog;
import com.solvero.data.api.DataManager;
import com.solvero.model.CarModel;
import com.solvero.model.City;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen that collects car model, registration month, mileage and city, then requests an estimate
 * from DataManager and opens the result screen.
 */
@ContentView(R.layout.activity_tool_estimation)
public class ToolEstimationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_register_time)
    private TextView registerTimeView;
    @ViewInject(R.id.tv_car_model)
    private TextView carModelView;
    @ViewInject(R.id.tv_car_address)
    private TextView carAddressView;

    @ViewInject(R.id.tv_check)
    private TextView checkView;
    @ViewInject(R.id.ll_car_model)
    private LinearLayout carModelLayout;
    @ViewInject(R.id.ll_register_time)
    private LinearLayout registerTimeLayout;
    @ViewInject(R.id.ll_car_address)
    private LinearLayout carAddressLayout;

    @ViewInject(R.id.et_gone_distance)
    private EditText goneDistanceEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        checkView.setOnClickListener(this);
        carModelLayout.setOnClickListener(this);
        registerTimeLayout.setOnClickListener(this);
        carAddressLayout.setOnClickListener(this);
    }

    private void initTitle() {
        titleView.setText("车辆估价");
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ToolEstimationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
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
     * The request code 2 used here is the only one onActivityResult accepts, so the two must stay
     * equal.
     */
    private void openCityList() {
        // request code 2: city selection
        startActivityForResult(new Intent(this, CityListActivity.class), 2);
    }

    /**
     * The dialog starts at the current year and month. Only year and month end up in the text.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        DateDialog dateDialog = new DateDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is shifted by one and padded to two digits.
                // Picking March 2015 gives "2015-03".
                registerTimeView.setText(String.format("%d-%s", year, String.format("%02d", monthOfYear + 1)));
            }
        }, year, month);
        dateDialog.show();
    }

    private void openCarModelList() {
        Intent intent = new Intent(this, CarModelListActivity.class);
        startActivity(intent);
    }


    private void queryEstimate() {
        // When offline, only a toast is shown and no request is made.
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        } else {
            // Model, registration time and mileage are sent as trimmed display text. The city is
            // sent as the view's tag, which stays null until a city has been picked.
            DataManager.getInstance().estimate(
                    carModelView.getText().toString().trim(),
                    registerTimeView.getText().toString().trim(),
                    goneDistanceEdit.getText().toString().trim(),
                    (String) carAddressView.getTag(), new DataCallback<CarModel>() {
                        @Override
                        public void onSuccess(CarModel model) {
                            // A null model opens nothing and shows no message.
                            if (model != null) {
                                ToolEstimateResultActivity.launch(ToolEstimationActivity.this, model);
                            }
                        }

                        @Override
                        public void onError(ErrorCode error) {
                            ToastUtil.show(error.message);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one without data, leaves the previous city name and tag in place.
        if (requestCode == 2 && Activity.RESULT_OK == resultCode && data != null) {
            City city = (City) data.getSerializableExtra("location_city");
            if (city != null) {
                carAddressView.setText(city.getName());
                // The tag holds the city code. queryEstimate sends this code, not the displayed
                // name.
                carAddressView.setTag(city.getCode());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
