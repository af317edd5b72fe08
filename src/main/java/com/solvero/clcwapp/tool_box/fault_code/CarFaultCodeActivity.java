/*
 * Screen where the user types a fault code and the server returns its meaning. onCreate binds the
 * views and wires the check button. check trims and validates the input, shows the loading dialog
 * and posts the code. On success the result panel is shown and filled with the code, name and
 * description from the response object; on failure the panel is hidden so an earlier result does
 * not stay on screen. Analytics events are sent for the page opening, the button click, the
 * request outcome and the fault name found.
 */
package com.solvero.clcwapp.tool_box.fault_code;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;

import org.json.JSONObject;

/**
 * 车辆故障码：输入故障码（如P0300），查询它的含义
 */
@JsPage(viewTitle = "车辆故障码")
public class CarFaultCodeActivity extends BaseActivity {
    private EditText codeEdit;
    private View resultContainer;
    private TextView codeText;
    private TextView nameText;
    private TextView descText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("车辆故障码");
        StatisticsUtil.trackEvent(StatisticsUtil.EventVehicleFault.OPEN);

        codeEdit = (EditText) findViewById(R.id.et_fault_code);
        resultContainer = findViewById(R.id.ll_result);
        codeText = (TextView) findViewById(R.id.tv_fault_code);
        nameText = (TextView) findViewById(R.id.tv_fault_name);
        descText = (TextView) findViewById(R.id.tv_fault_desc);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        // Layout holding the input field, the check button and the result panel whose views
        // onCreate looks up.
        return R.layout.activity_content_car_fault_code;
    }

    /**
     * 结果为code、name（故障名称）、desc（故障说明）
     */
    private void check() {
        StatisticsUtil.trackEvent(StatisticsUtil.EventVehicleFault.CLICK);
        // Because of the trim, input made only of spaces counts as empty and gets the prompt
        // instead of a request.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.show("请输入故障码");
            return;
        }
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.getDtc(code), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                StatisticsUtil.trackEvent(StatisticsUtil.EventVehicleFault.CLICK_RESULT, StatisticsUtil.OK_VALUE);
                JSONObject fault = result.getJsonObject();
                // A success response with no JSON object leaves the result panel as it was,
                // whether hidden or still showing an older result.
                if (fault == null) {
                    return;
                }
                resultContainer.setVisibility(View.VISIBLE);
                // optString returns an empty string for a missing key, so an absent field shows as
                // blank instead of throwing.
                codeText.setText(fault.optString("code"));
                nameText.setText(fault.optString("name"));
                descText.setText(fault.optString("desc"));
                StatisticsUtil.trackEvent(StatisticsUtil.EventVehicleFault.RESULT, fault.optString("name"));
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                // Calling super first keeps HttpErrorListener's shared error handling before this
                // screen hides the panel and logs the message.
                super.onFailure(type, result);
                resultContainer.setVisibility(View.GONE);
                StatisticsUtil.trackEvent(StatisticsUtil.EventVehicleFault.CLICK_RESULT, result.getMessage());
            }
        });
    }
}
