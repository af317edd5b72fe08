/*
 * Drives phone-and-password sign-in: it pre-fills the phone field from SessionManager, checks the
 * phone and then the password with PhoneValidator, and only then calls UserSession.prepare
 * followed by login. Each failure at any step shows a toast and leaves the screen open. A
 * successful login posts a LoginEvent on the default EventBus and closes the screen. The
 * find-password and register links hand the typed phone number to their screens. On destruction it
 * tells the application's pushHelper whether a user is currently signed in.
 */
package com.solvero.clcwapp.activity.account;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.api.user.UserSession;
import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.common.SessionManager;
import com.solvero.clcwapp.MyApplication;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initTitleBar();
        findViewById(R.id.textview_find_password).setOnClickListener(this);
        findViewById(R.id.textview_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        ((EditText) findViewById(R.id.edit_phone_number)).setText(SessionManager.getSavedPhone());
    }

    private void initTitleBar() {
        //初始化左侧组件
        findViewById(R.id.iv_left).setOnClickListener(this);
        //初始化中间组件
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:      //返回
                finish();
                break;
            // Clearing the password keeps it from showing if the user returns here. The phone is
            // passed untrimmed, and this screen stays open behind the reset flow.
            case R.id.textview_find_password:     //找回密码
                ((EditText) findViewById(R.id.edit_password)).setText("");
                ResetPasswordValidatePhoneActivity.startValidatePhone(
                        this,
                        ((EditText) findViewById(R.id.edit_phone_number)).getText().toString()
                );
                break;
            // Unlike the find-password link, this path also finishes the login screen, so backing
            // out of registration does not return here.
            case R.id.textview_register:      //注册
                ((EditText) findViewById(R.id.edit_password)).setText("");
                RegisterActivity.startRegister(this, ((EditText) findViewById(R.id.edit_phone_number)).getText().toString());
                finish();
                break;
            case R.id.btn_login:      //登录
                validateAndLogin();
                break;
        }
    }

    private void validateAndLogin() {
        // Both fields are trimmed, so surrounding spaces never reach validation or the server.
        String phone = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.edit_password)).getText().toString().trim();
        // The phone is checked before the password, and only the first failing check is shown.
        PhoneValidator.PhoneCheckResult checkResult = PhoneValidator.checkPhone(phone);
        if (checkResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.show(checkResult.message);
            return;
        }
        PhoneValidator.PasswordCheckResult checkPasswordResult = PhoneValidator.checkPassword(password);
        if (checkPasswordResult != PhoneValidator.PasswordCheckResult.SUCCESS) {
            ToastUtil.show(checkPasswordResult.message);
            return;
        }
        //手机号密码格式都ok
        checkAccount(phone, password);
    }

    private void checkAccount(final String phone, final String password) {
        // The login request is sent only after prepare succeeds; a prepare error shows its message
        // and no login is attempted.
        UserSession.getInstance().prepare(new DataCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                loginRequest(phone, password);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                ToastUtil.show(errorCode.message);
            }
        });
    }

    /**
     * The encrypt parameter receives the trimmed password exactly as validateAndLogin passed it
     * through checkAccount.
     */
    private void loginRequest(String phone, String encrypt) {
        UserSession.getInstance().login(phone, encrypt, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                ToastUtil.show(R.string.toast_login_success);
                // Listeners learn of the new session through this event before the screen closes.
                EventBus.getDefault().post(new Events.LoginEvent());
                finish();
            }

            @Override
            public void onError(ErrorCode error) {
                ToastUtil.show(error.message);
            }
        });
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP removes any activities
        // stacked above an existing login instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The choice depends on whether a user is signed in when the screen is destroyed, whatever
        // way it was left.
        if (SessionManager.getCurrentUser() == null) {
            ((MyApplication) getApplication()).pushHelper.onUserLoggedOut();
        } else {
            ((MyApplication) getApplication()).pushHelper.onUserLoggedIn();
        }
    }
}
