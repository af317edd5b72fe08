/*
 * Registration screen that collects mobile, password, SMS code and an optional invite code, checks
 * them locally, then calls AccountApi.register. The SMS button is driven by
 * ValidateCodeViewManager, which calls back into this activity for the phone number, the code
 * request and code autofill. The invite code can also be filled by scanning a code with
 * CaptureActivity once the camera permission is granted. After a successful registration the page
 * reports RESULT_OK through JsPageRouter and finishes.
 */
package com.solvero.clcwapp.account;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.model.common.ValidateCodeType;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.NoSpaceTextWatcher;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.common.ValidateCodeViewManager;
import com.solvero.appbase.util.common.CheckUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.security.PermissionManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.main_menu.AboutClauseActivity;
import com.google.zxing.client.android.CaptureActivity;

/**
 * Declares EXTRA_MOBILE as the page's input parameter. onCreate reads it back through
 * JsPageRouter.parseInput to prefill the mobile field.
 */
@JsPage(viewTitle = "注册", paramNames = {RegisterActivity.EXTRA_MOBILE})
public class RegisterActivity extends BaseActivity implements ValidateCodeViewManager.Interface {

    // Request code that lets onActivityResult tell the scan result apart from other results.
    private static final int REQUEST_CODE_SCAN = 100;

    static final String EXTRA_MOBILE = "extra_mobile";

    private PageParams activityParams;
    private View okButton;

    private EditText mobileInput;
    private EditText passwordInput;
    private EditText smsInput;
    private EditText inviteInput;
    private ImageView eyeIcon;
    private CheckBox agreeCheckBox;
    private TextView smsButton;
    private TextView protocolText;
    private View scanButton;

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("注册");

        // activityParams is kept because the success path passes it to JsPageRouter.setResult to
        // answer the page that opened this one.
        activityParams = JsPageRouter.parseInput(getIntent());
        String phone = activityParams.getString(EXTRA_MOBILE);

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        mobileInput.setText(phone);

        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(new NoSpaceTextWatcher(passwordInput));
        smsInput = (EditText) findViewById(R.id.et_sms);
        smsButton = (TextView) findViewById(R.id.tv_gain_sms);
        inviteInput = (EditText) findViewById(R.id.et_invite);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换密码的隐藏/明文显示
                passwordHidden = !passwordHidden;
                // passwordHidden starts true, so the first tap takes the else branch: plain text
                // with the hidden-eye icon.
                if (passwordHidden) {
                    eyeIcon.setImageResource(R.mipmap.icon_eye_show);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    eyeIcon.setImageResource(R.mipmap.icon_eye_hidden);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        });
        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        // The terms box starts checked, so the agreement check in submitRegister only blocks users
        // who untick it.
        agreeCheckBox.setChecked(true);

        // sms click
        ValidateCodeViewManager validateCodeViewManager = new ValidateCodeViewManager(this, this);
        // The manager calls getPhoneNumber, requestValidateCode and setValidateCode on this
        // activity, which is passed in as its Interface.
        validateCodeViewManager.bindTextView(smsButton);

        protocolText = (TextView) findViewById(R.id.tv_protocol);
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(thisActivity(), AboutClauseActivity.class);
            }
        });

        scanButton = findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is started only after the camera permission is granted. A denial
                // shows a toast and nothing else happens.
                getPermissionManager().requestPermissions(new PermissionManager.PermissionsListener() {
                                                              @Override
                                                              public void onPermissionsGranted() {
                                                                  Intent intent = new Intent(thisActivity(), CaptureActivity.class);
                                                                  thisActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
                                                              }

                                                              @Override
                                                              public void onPermissionsDenied(String[] deniedPermissions) {
                                                                  Toast.show("没有权限，请授权。");
                                                              }
                                                          }
                        , Manifest.permission.CAMERA);
            }
        });
    }

    // Tracks the current password visibility. It is set with the instance, before any click can
    // read it.
    private boolean passwordHidden = true;

    // Checks run in this order: agreement, mobile, SMS code, password. The first failure shows its
    // message and returns, so each tap shows at most one error and no request is made. The invite
    // code is not checked and may be empty.
    private void submitRegister() {

        // check agree
        if (!agreeCheckBox.isChecked()) {
            Toast.show("请阅读并接受服务条款和隐私政策");
            return;
        }

        // check mobile
        String mobile = mobileInput.getText().toString();
        CheckUtil.PhoneNumberStatus phoneStatus = CheckUtil.checkPhoneNumber(mobile);
        if (phoneStatus != CheckUtil.PhoneNumberStatus.SUCCESS) {
            Toast.show(phoneStatus.message);
            return;
        }

        // check sms
        String sms = smsInput.getText().toString();
        CheckUtil.ValidateCodeStatus codeStatus = CheckUtil.checkValidateCode(sms);
        if (codeStatus != CheckUtil.ValidateCodeStatus.SUCCESS) {
            Toast.show(codeStatus.message);
            return;
        }

        // check password
        String password = passwordInput.getText().toString();
        CheckUtil.PasswordStatue passwordStatue = CheckUtil.checkPassword(password);
        if (passwordStatue != CheckUtil.PasswordStatue.SUCCESS) {
            Toast.show(passwordStatue.message);
            return;
        }

        String invite = inviteInput.getText().toString();

        // show loading
        getLoadingDialogManager().show();

        // The loading dialog shown just above is dismissed on both outcomes. onFailure lets
        // HttpErrorListener handle the error first, then dismisses the dialog.
        AccountApi.register(mobile, password, sms, invite, new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                Toast.show("注册成功");
                // Reports success to the page that opened this one before finishing.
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
    public String getPhoneNumber() {
        String phone = mobileInput.getText().toString();
        return phone;
    }

    @Override
    public void requestValidateCode(final String phoneNumber, final ValidateCodeViewManager.HttpRequestListener listener) {
        // Uses the phone number the manager passes in. listener.onResult tells the manager whether
        // the request succeeded.
        HttpClient.post(ApiRequests.getValidateCode(phoneNumber, ValidateCodeType.REGISTER), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                listener.onResult(true);
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                listener.onResult(false);
            }
        });
    }

    @Override
    public void setValidateCode(String code) {
        smsInput.setText(code);
        // Moves the cursor to the end of the filled-in code.
        smsInput.setSelection(code.length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results fill the invite field only when the scanner returns RESULT_OK with a
        // non-empty extra_data string. Other request codes go to the base class.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("extra_data");
                if (!TextUtils.isEmpty(code)) {
                    inviteInput.setText(code);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
