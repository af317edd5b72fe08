/*
 * Password-reset screen that checks mobile, new password and SMS code with InputValidator, then
 * calls AccountApi.resetPassword, which on success also saves the returned account as logged in.
 * Like the registration page, it serves ValidateCodeViewManager for the SMS button. On success it
 * reports RESULT_OK through JsPageRouter before finishing.
 */
package com.solvero.clcwapp.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.model.common.ValidateCodeType;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.common.ValidateCodeViewManager;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.util.InputValidator;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;

/**
 * EXTRA_MOBILE is the declared input parameter, read in onCreate through JsPageRouter.parseInput
 * to prefill the mobile field.
 */
@JsPage(viewTitle = "设置密码", paramNames = {ResetPasswordActivity.EXTRA_MOBILE})
public class ResetPasswordActivity extends BaseActivity implements ValidateCodeViewManager.Interface {

    public static final String EXTRA_MOBILE = "extra_mobile";

    private PageParams activityParams;

    private EditText mobileInput;
    private EditText smsInput;
    private EditText passwordInput;
    private TextView smsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("设置密码");

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        smsInput = (EditText)findViewById(R.id.et_sms);

        activityParams = JsPageRouter.parseInput(getIntent());
        mobileInput.setText(activityParams.getString(EXTRA_MOBILE));

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResetPassword();
            }
        });

        smsButton = (TextView) findViewById(R.id.tv_gain_sms);
        ValidateCodeViewManager validateCodeViewManager = new ValidateCodeViewManager(this, this);
        validateCodeViewManager.bindTextView(smsButton);

        passwordInput = (EditText)findViewById(R.id.et_password);
    }

    // Checks run in this order: mobile, password, then SMS code. The first failing check shows its
    // message and returns before the loading dialog appears.
    private void submitResetPassword(){
        // check mobile
        String mobile = getPhoneNumber();
        InputValidator.PhoneStatus phoneStatus = InputValidator.validatePhone(mobile);
        if (phoneStatus != InputValidator.PhoneStatus.SUCCESS) {
            Toast.show(phoneStatus.message);
            return;
        }

        //check password
        String password = passwordInput.getText().toString();
        InputValidator.PasswordStatus passwordStatue = InputValidator.validatePassword(password);
        if (passwordStatue != InputValidator.PasswordStatus.SUCCESS) {
            Toast.show(passwordStatue.message);
            return;
        }

        // check sms
        String sms = smsInput.getText().toString();
        InputValidator.VerifyCodeStatus codeStatus = InputValidator.validateVerifyCode(sms);
        if (codeStatus != InputValidator.VerifyCodeStatus.SUCCESS) {
            Toast.show(codeStatus.message);
            return;
        }

        // show loading
        getLoadingDialogManager().show();

        // On success the caller is answered with RESULT_OK and the page closes. The loading dialog
        // is dismissed on both paths, after HttpErrorListener has handled any failure.
        AccountApi.resetPassword(mobile, password, sms,
                new HttpErrorListener(this) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        getLoadingDialogManager().dismiss();
                        Toast.show("密码设置成功");
                        JsPageRouter.setResult(activityParams, RESULT_OK, null);
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorType type, HttpResult result) {
                        super.onFailure(type, result);
                        getLoadingDialogManager().dismiss();
                    }
                });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_find_password;
    }

    @Override
    public String getPhoneNumber() {
        String phone = mobileInput.getText().toString();
        return phone;
    }

    @Override
    public void requestValidateCode(String phoneNumber, final ValidateCodeViewManager.HttpRequestListener listener) {
        // A loading dialog covers the code request and is dismissed after the listener learns the
        // outcome, on either path.
        getLoadingDialogManager().show();
        // Reads the mobile field again rather than the phoneNumber argument, so the request uses
        // whatever the field holds at this moment.
        HttpClient.post(ApiRequests.getValidateCode(getPhoneNumber(), ValidateCodeType.FIND_PASSWORD), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                listener.onResult(true);
                getLoadingDialogManager().dismiss();
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                listener.onResult(false);
                getLoadingDialogManager().dismiss();
            }
        });
    }

    @Override
    public void setValidateCode(String code) {
        smsInput.setText(code);
        // Places the cursor after the autofilled code.
        smsInput.setSelection(code.length());
    }
}
