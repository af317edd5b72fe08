/*
 * Verifies a phone by SMS code as the first step of a password reset. It sends a FIND_PASSWORD
 * code, then runs a 60-second resend countdown on a background thread. Next it sends the typed
 * code to UserSession.verifyValidateCode. The auth code returned on success is passed with the
 * phone to ResetPasswordActivity, and this screen finishes. Failures at any step show a toast and
 * leave the screen open for another try.
 */
package com.solvero.clcwapp.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.solvero.model.type.ValidateCodeType;

public class ResetPasswordValidatePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so onDestroy can interrupt a running countdown.
     */
    private Thread countdownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone);
        initTitleBar();

        // The phone typed on the login screen, pre-filled and still editable here.
        String phone = getIntent().getStringExtra("extra_phone");
        ((EditText) findViewById(R.id.edit_phone_number)).setText(phone);

        findViewById(R.id.textview_gain_validate_code).setOnClickListener(this);
        findViewById(R.id.btn_validate_phone).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Interrupting makes the countdown's sleep throw and end the loop. The thread then posts
        // only a final label reset.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        //初始化左侧组件
        findViewById(R.id.iv_left).setOnClickListener(this);
        //初始化中间组件
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_validate_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:  //返回
                finish();
                break;
            case R.id.textview_gain_validate_code:        //获得验证码
                sendValidateCode();
                break;
            case R.id.btn_validate_phone:        //验证手机号码
                verifyValidateCode();
                break;
        }
    }

    private void sendValidateCode() {
        String phone = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString();
        PhoneValidator.PhoneCheckResult phoneCheckResult = PhoneValidator.checkPhone(phone);
        if (phoneCheckResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.show(phoneCheckResult.message);
            return;
        }
        // Disabled before the request so repeat taps send no extra codes. Errors re-enable it, and
        // success hands it to the countdown.
        setValidateCodeEnabled(false);
        // The FIND_PASSWORD type marks the code as one for password recovery, and the verify call
        // below must use the same type.
        UserSession.getInstance().sendValidateCode(phone, ValidateCodeType.FIND_PASSWORD, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                ToastUtil.show(R.string.toast_send_validatecode_success);
                startCountdown(60);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                ToastUtil.show(errorCode.message);
                setValidateCodeEnabled(true);
            }
        });
    }

    private void verifyValidateCode() {
        // Final because the success callback passes it on to the reset screen.
        final String phone = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString();
        PhoneValidator.PhoneCheckResult phoneCheckResult = PhoneValidator.checkPhone(phone);
        if (phoneCheckResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.show(phoneCheckResult.message);
            return;
        }
        String validateCode = ((EditText) findViewById(R.id.edit_validate_code)).getText().toString();
        // The phone is checked first, then the code, untrimmed. Only the first failure is shown,
        // and no request is made.
        PhoneValidator.CodeCheckResult validateCodeCheckResult = PhoneValidator.checkValidateCode(validateCode);
        if (validateCodeCheckResult != PhoneValidator.CodeCheckResult.SUCCESS) {
            ToastUtil.show(validateCodeCheckResult.message);
            return;
        }
        // On success the server returns an auth code, which the reset screen needs for
        // resetPassword.
        UserSession.getInstance().verifyValidateCode(ValidateCodeType.FIND_PASSWORD, phone, validateCode, new DataCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                openResetPassword(phone, authCode);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                ToastUtil.show(errorCode.message);
            }
        });
    }

    /**
     * The button is locked and the label counts down once per second. With 60, the label shows 60
     * twice, ends on 00 after 61 seconds, and the button is then re-enabled.
     */
    private void startCountdown(final int seconds) {
        final TextView codeButton = (TextView) findViewById(R.id.textview_gain_validate_code);
        codeButton.setEnabled(false);
        codeButton.setTextColor(0xffababab);
        codeButton.setText(String.format("%02d秒后重新获取", seconds));
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int second = seconds; second >= 0; second--) {
                    try {
                        // Each update waits one second first, and "%02d" pads single digits, for
                        // example 5 becomes 05.
                        Thread.sleep(1000);
                        final int temp = second;
                        ResetPasswordValidatePhoneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                codeButton.setText(String.format("%02d秒后重新获取", temp));
                            }
                        });
                    } catch (Exception e) {
                        // An interrupt from onDestroy ends the loop here. The restore below still
                        // runs.
                        e.printStackTrace();
                        break;
                    }
                }
                // The label and enabled state return on the UI thread whether the countdown
                // finished or was cut short.
                ResetPasswordValidatePhoneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            codeButton.setText(R.string.button_gain_validate);
                            codeButton.setEnabled(true);
                            codeButton.setTextColor(0xff000000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        countdownThread.start();
    }

    private void setValidateCodeEnabled(boolean enabled) {
        TextView codeButton = (TextView) findViewById(R.id.textview_gain_validate_code);
        if (enabled) {
            codeButton.setEnabled(true);
            codeButton.setTextColor(0xff000000);
        } else {
            codeButton.setEnabled(false);
            codeButton.setTextColor(0xffababab);
        }
    }

    /**
     * This screen finishes after starting the reset screen, so going back from there skips
     * verification.
     */
    private void openResetPassword(String phone, String authCode) {
        ResetPasswordActivity.startResetPassword(this, phone, authCode);
        finish();
    }

    /**
     * The phone may be empty or unvalidated; it is only pre-filled and is checked again before any
     * request.
     */
    public static void startValidatePhone(Context context, String phone) {
        Intent intent = new Intent(context, ResetPasswordValidatePhoneActivity.class);
        intent.putExtra("extra_phone", phone);
        context.startActivity(intent);
    }

}
