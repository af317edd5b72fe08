/*
 * First step of a phone change: proves the user owns the stored number before a new one can be
 * set. It reads the mobile from the login model, shows it masked, and requests and checks a code
 * for that number. Passing the check opens EditPhoneActivity while this page stays on the stack.
 * When that step reports OK, onResume passes RESULT_OK along and closes this page too.
 */
package com.solvero.clcwapp.account;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

@JsPage(viewTitle = "手机验证", requireLogin = true)
public class EditPhoneAuthPhoneActivity extends BaseActivity
        implements ValidateCodeViewManager.Interface {

    private EditText codeInput;

    private View submitButton;

    /**
     * Taken from the stored login model only. It is used unchanged for both the code request and
     * the submit, never from user input.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("手机验证");

        codeInput = (EditText) findViewById(R.id.edit_validate_code);

        // Step 1. init phone number
        UserAccount userAccount = UserAccount.loadLoginModel();
        if (userAccount != null) {
            phone = userAccount.getMobile();
        }
        // A missing account leaves phone null, which TextUtils.isEmpty also catches. The return
        // skips the remaining setup, so the submit button never gets a listener.
        if (TextUtils.isEmpty(phone)) {
            Toast.show("无法获取手机号码");
            finish();
            return;
        }

        // Step 2. init validate code view
        TextView vcTextView = (TextView) findViewById(R.id.textview_gain_validate_code);
        ValidateCodeViewManager manager = new ValidateCodeViewManager(this, this);
        manager.bindTextView(vcTextView);

        // Step 3. show masked phone number
        showMaskedPhone(phone);

        submitButton = findViewById(R.id.btn_validate_phone);
        submitButton.setOnClickListener(submitListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // takeResult consumes the result EditPhoneActivity left. When its isOk() is true, this
        // step also reports RESULT_OK and closes, so both steps leave together.
        ResultItem resultItem = JsPageRouter.takeResult(EditPhoneActivity.class);
        // The result is null when nothing is pending, for example on the first resume. A result
        // that is not OK leaves this page open.
        if (resultItem != null) {
            if (resultItem.isOk()) {
                JsPageRouter.setResult(thisActivity(), RESULT_OK, null);
                finish();
            }
        }
    }

    private void showMaskedPhone(String phone) {
        // finish() here does not stop onCreate, which goes on to attach the submit listener.
        if (TextUtils.isEmpty(phone) || phone.trim().length() != 11) {
            finish();
            return;
        }

        // These assignments change only the parameter, which shadows the field. The field keeps
        // the untrimmed stored value. For example, "12345678901" becomes "123" + "****" + "8901",
        // giving "123****8901".
        phone = phone.trim();
        String beginDigit = phone.substring(0, 3);
        String lastDigit = phone.substring(7, 11);
        phone = beginDigit + "****" + lastDigit;

        TextView phoneTipView = (TextView) findViewById(R.id.textview_old_phone);
        String tip = "请输入手机%s收到的短信验证码";
        tip = String.format(tip, phone);
        phoneTipView.setText(tip);
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String code = codeInput.getText().toString();

            if (TextUtils.isEmpty(code)) {
                Toast.showText("请填写验证码");
                return;
            }

            getLoadingDialogManager().show();

            // Sends the stored number with type 1, matching the CHANGE_PHONE_OLD code request
            // below.
            AccountApi.sendValidateCode(
                    phone, code, 1,
                    new HttpErrorListener(thisActivity()) {
                        @Override
                        public void onSuccess(HttpResult httpResult) {
                            getLoadingDialogManager().dismiss();
                            // This page is not finished here, so it is resumed when the next step
                            // returns and can react in onResume.
                            JsPageRouter.startJsActivity(thisActivity(), EditPhoneActivity.class);
                        }

                        @Override
                        public void onFailure(ErrorType errorType, HttpResult httpResult) {
                            super.onFailure(errorType, httpResult);
                            getLoadingDialogManager().dismiss();
                        }
                    });
        }
    };

    @Override
    public String getPhoneNumber() {
        // The manager always requests codes for the stored number, since this page has no phone
        // input.
        return phone;
    }

    @Override
    public void requestValidateCode(String phone, final ValidateCodeViewManager.HttpRequestListener listener) {
        HttpClient.post(ApiRequests.getValidateCode(phone, ValidateCodeType.CHANGE_PHONE_OLD), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                listener.onResult(true);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                super.onFailure(errorType, httpResult);
                listener.onResult(false);
            }
        });
    }

    @Override
    public void setValidateCode(String code) {
        codeInput.setText(code);
        codeInput.setSelection(code.length());
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_edit_phone_auth_phone;
    }
}
