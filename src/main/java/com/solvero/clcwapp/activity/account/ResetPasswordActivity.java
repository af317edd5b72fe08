/*
 * Lets the user set a new password after phone verification. It takes the phone and an auth code
 * from its launch intent and checks the trimmed password with PhoneValidator. It sends all three
 * to UserSession.resetPassword and closes on success, while errors only show a toast.
 */
package com.solvero.clcwapp.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.api.user.UserSession;
import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private String phone;
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initTitleBar();

        // Both values come from startResetPassword. If the screen is launched without them,
        // getStringExtra yields null, and that null is sent to resetPassword.
        authCode = getIntent().getStringExtra("extra_authcode");
        phone = getIntent().getStringExtra("extra_phone");

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.imageview_eye).setOnClickListener(this);
    }

    private void initTitleBar() {
        //初始化左侧组件
        findViewById(R.id.iv_left).setOnClickListener(this);
        //初始化中间组件
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_reset_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:  //返回
                finish();
                break;
            case R.id.btn_save: //保存
                submitNewPassword();
                break;
            case R.id.imageview_eye:
                eyeClicked(v);
                break;
        }
    }

    private void eyeClicked(View v) {
        // The view's activated state decides it: activated shows the password as plain text,
        // otherwise it is masked.
        v.setActivated(!v.isActivated());
        if (v.isActivated()) {
            ((EditText) findViewById(R.id.edit_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ((EditText) findViewById(R.id.edit_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void submitNewPassword() {
        // Trimmed before the check, so spaces at either end are never sent as part of the new
        // password.
        String password = ((EditText) findViewById(R.id.edit_password)).getText().toString().trim();
        PhoneValidator.PasswordCheckResult passwordCheckResult = PhoneValidator.checkPassword(password);
        if (passwordCheckResult != PhoneValidator.PasswordCheckResult.SUCCESS) {
            ToastUtil.show(passwordCheckResult.message);
            return;
        }
        // The authCode is the value that ResetPasswordValidatePhoneActivity received from
        // verifyValidateCode for this phone.
        UserSession.getInstance().resetPassword(phone, password, authCode, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                ToastUtil.show(R.string.toast_reset_password_success);
                // Finishing returns to whatever lies below. The validate screen has already
                // finished itself.
                finish();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                ToastUtil.show(errorCode.message);
            }
        });
    }

    public static void startResetPassword(Context context, String phone, String authCode) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("extra_authcode", authCode);
        intent.putExtra("extra_phone", phone);
        context.startActivity(intent);
    }
}
