/*
 * Form screen for a new customer. The "完成" button in the title bar calls submit, which checks
 * connectivity and then posts the trimmed phone and name through ApiRequests.addCustomer, with an
 * HttpErrorListener handling the response.
 */
package com.solvero.clcwapp.agent.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

/**
 * Creates a customer from the name and phone fields. On success it sets RESULT_OK through
 * JsPageRouter, so CustomerListActivity reloads, and then closes.
 */
@JsPage(viewTitle = "新建客户", requireLogin = true)
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The title bar's right-hand text button, which the base class provides. It is the only view
     * with a click listener here.
     */
    private TextView doneView;
    private EditText nameInput;
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_add_customer;
    }

    private void initViews() {
        setActivityTitle("新建客户");
        // onClick acts only on R.id.tv_right, so this button must carry that id for submit to run.
        doneView = getTitleRightTextButton();
        doneView.setText("完成");
        doneView.setVisibility(View.VISIBLE);
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
    }

    private void setListeners() {
        doneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // When offline, a toast is shown, nothing is sent and the form stays open with its input.
        if (!SystemUtil.isNetworkConnected()) {
            Toast.show(ErrorCode.INTERNETERROR.getMessage());
        } else {
            // Both inputs are trimmed and sent as they are. The argument order is phone first,
            // then name.
            HttpClient.post(ApiRequests.addCustomer(phoneInput.getText().toString().trim(), nameInput.getText().toString().trim()), new HttpErrorListener(this) {
                @Override
                public void onSuccess(HttpResult result) {
                    // Set before finish() so that CustomerListActivity, underneath, reloads when
                    // it resumes and shows the new entry.
                    JsPageRouter.setResult(thisActivity(), RESULT_OK, null);
                    // The confirmation toast is shown before the screen closes.
                    Toast.show("添加成功");
                    AddCustomerActivity.this.finish();
                }
            });
        }
    }
}
