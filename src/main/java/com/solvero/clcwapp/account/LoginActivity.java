/*
 * Signs a user in with phone and password and then returns control to the page that needed the
 * login. The target page is parsed from the launching intent. Links to reset-password and register
 * pages pass the typed phone along. Each of three routes — a direct login, an OK result from
 * ResetPasswordActivity, or an OK result from RegisterActivity — ends the same way: resume or
 * notify the target, start token refresh, finish.
 */
package com.solvero.clcwapp.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.CheckUtil;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

@JsPage(viewTitle = "登录", requireLogin = true)
public class LoginActivity extends BaseActivity {

    /**
     * Parsed once in onCreate. All three success routes use it to reopen the waiting page or to
     * record RESULT_OK for it.
     */
    private PageParams returnTarget;

    private EditText phoneInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        returnTarget = JsPageRouter.parseInput(getIntent());

        setActivityTitle("登录");
        findViewById(R.id.view_title_line).setVisibility(View.GONE);
        findViewById(R.id.ll_title_container).setBackgroundColor(
                ResourceUtils.getColor(R.color.white));

        findViewById(R.id.tv_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is cleared before leaving. The typed phone is passed as the only
                // argument so the next page can prefill it.
                passwordInput.setText("");
                JsPageRouter.startJsActivity(
                        thisActivity(),
                        ResetPasswordActivity.class,
                        new Object[]{phoneInput.getText().toString()});
            }
        });

        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
                JsPageRouter.startJsActivity(
                        thisActivity(),
                        RegisterActivity.class,
                        new Object[]{phoneInput.getText().toString()});
            }
        });

        // The click listeners refer to phoneInput and passwordInput, which are assigned a few
        // lines later. That works because clicks cannot arrive until onCreate has returned.
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_mobile);
        // Prefills the phone from the "logined_username" preference.
        phoneInput.setText(SharedPreferences.getString("logined_username"));

        passwordInput = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finish after response from ResetPasswordActivity
        ResultItem resultItem = JsPageRouter.takeResult(ResetPasswordActivity.class);
        if (resultItem != null) {
            if (resultItem.isOk()) {
                // When resumeOpen reports false, the target is not reopened. RESULT_OK is recorded
                // against it instead, so its caller still learns the login succeeded.
                if (!JsPageRouter.resumeOpen(thisActivity(), returnTarget)) {
                    JsPageRouter.setResult(returnTarget, RESULT_OK, null);
                }
                AccountApi.startTokenRefresh();
                finish();
            }
        }

        // finish after response from RegisterActivity
        resultItem = JsPageRouter.takeResult(RegisterActivity.class);
        if (resultItem != null) {
            if (resultItem.isOk()) {
                if (!JsPageRouter.resumeOpen(thisActivity(), returnTarget)) {
                    JsPageRouter.setResult(returnTarget, RESULT_OK, null);
                }
                AccountApi.startTokenRefresh();
                finish();
            }
        }
    }

    private void login() {
        // Both fields are trimmed before checking and sending. Leading or trailing spaces in a
        // password are therefore dropped.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // The phone is checked before the password. Only the first failing status message is
        // shown, and no request is made.
        CheckUtil.PhoneNumberStatus pstatus = CheckUtil.checkPhoneNumber(phone);
        if (pstatus != CheckUtil.PhoneNumberStatus.SUCCESS) {
            Toast.showText(pstatus.message);
            return;
        }
        CheckUtil.PasswordStatue errorMsg = CheckUtil.checkPassword(password);
        if (errorMsg != CheckUtil.PasswordStatue.SUCCESS) {
            Toast.showText(errorMsg.message);
            return;
        }

        getLoadingDialogManager().show();
        AccountApi.login(phone, password, new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                getLoadingDialogManager().dismiss();

                Toast.showTextRes(R.string.toast_login_success);

                if (!JsPageRouter.resumeOpen(thisActivity(), returnTarget)) {
                    JsPageRouter.setResult(returnTarget, RESULT_OK, null);
                }
                // Token refresh starts after the target has been handled and before this page
                // closes, matching the other two success routes.
                AccountApi.startTokenRefresh();
                finish();
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                // After the shared failure handling the dialog is dismissed. The page stays open
                // with the inputs intact for another attempt.
                super.onFailure(errorType, httpResult);
                getLoadingDialogManager().dismiss();
            }
        });
    }
}
