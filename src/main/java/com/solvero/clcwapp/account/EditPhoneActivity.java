/*
 * Second step of a phone change: the user enters a new number, requests an SMS code for it, and
 * submits number and code. Code requests go through ValidateCodeViewManager, which calls back into
 * this activity for the number and later fills the code field. A successful submit stores the new
 * mobile in the login model and records RESULT_OK through JsPageRouter. EditPhoneAuthPhoneActivity
 * picks up that result in its onResume and closes as well.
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
import com.solvero.clcwapp.app_common.util.InputValidator;

@JsPage(viewTitle = "手机验证", requireLogin = true)
public class EditPhoneActivity extends BaseActivity implements ValidateCodeViewManager.Interface {

    private EditText mobileInput;
    private EditText codeInput;

    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("手机验证");

        mobileInput = (EditText) findViewById(R.id.edit_mobile);
        codeInput = (EditText) findViewById(R.id.edit_validate_code);

        TextView vcTextView = (TextView) findViewById(R.id.textview_gain_validate_code);
        // The activity is passed as both arguments: as the host and as the Interface whose
        // getPhoneNumber, requestValidateCode and setValidateCode the manager uses.
        ValidateCodeViewManager manager = new ValidateCodeViewManager(this, this);
        manager.bindTextView(vcTextView);

        submitButton = findViewById(R.id.btn_validate_phone);
        submitButton.setOnClickListener(submitListener);
    }

    /**
     * A field initializer runs at construction, so the listener already exists when onCreate
     * attaches it to the button.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String code = codeInput.getText().toString();
            final String phone = mobileInput.getText().toString();

            // The code is checked before the phone, so with both fields empty only the code
            // message appears.
            if (TextUtils.isEmpty(code)) {
                Toast.showText("请填写验证码");
                return;
            }

            // Only PhoneStatus.SUCCESS continues. Any other status shows its own message and stops
            // before any request.
            InputValidator.PhoneStatus phoneStatus = InputValidator.validatePhone(phone);
            if (phoneStatus != InputValidator.PhoneStatus.SUCCESS) {
                Toast.show(phoneStatus.message);
                return;
            }

            getLoadingDialogManager().show();

            // The third argument is 2 here, while the old-number step sends 1 with the same call.
            AccountApi.sendValidateCode(
                    phone, code, 2,
                    new HttpErrorListener(thisActivity()) {
                        @Override
                        public void onSuccess(HttpResult httpResult) {
                            getLoadingDialogManager().dismiss();

                            // The stored model gets the number exactly as typed, untrimmed. This
                            // is skipped when no stored account exists, but the page still reports
                            // success.
                            UserAccount userAccount = UserAccount.loadLoginModel();
                            if (userAccount != null) {
                                userAccount.setMobile(phone);
                                userAccount.saveLoginModel();
                            }
                            Toast.show("修改成功");
                            // The result is recorded for this class, which is what
                            // EditPhoneAuthPhoneActivity.takeResult(EditPhoneActivity.class) looks
                            // up.
                            JsPageRouter.setResult(thisActivity(), RESULT_OK, null);
                            finish();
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
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_edit_phone;
    }

    @Override
    public String getPhoneNumber() {
        return mobileInput.getText().toString();
    }

    @Override
    public void requestValidateCode(String phone, final ValidateCodeViewManager.HttpRequestListener listener) {
        // Requests a code of type CHANGE_PHONE_NEW for the number the manager passes in.
        HttpClient.post(ApiRequests.getValidateCode(phone, ValidateCodeType.CHANGE_PHONE_NEW), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // onResult tells the manager whether the request worked: true on success, false
                // after the shared failure handling.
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
}
