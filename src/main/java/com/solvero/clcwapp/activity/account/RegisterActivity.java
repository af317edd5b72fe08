/*
 * Handles account registration: it sends an SMS code with a 60-second resend countdown, validates
 * phone, code and password, and submits the registration together with push identifiers.
 * Submission runs in two phases. The first call shows a progress dialog and, until a push key is
 * known, starts a 5-second timer instead of submitting. Either a PushKeyEvent or the timer then
 * re-enters submitRegistration with havePushKey set. The flags havePushKey and dialogCancelled are
 * read on the timer thread, while timeoutTimer marks whether a submit is waiting. onDestroy
 * cancels the timer, interrupts the countdown and unregisters from EventBus.
 */
package com.solvero.clcwapp.activity.account;

import de.greenrobot.event.EventBus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solvero.api.user.UserSession;
import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.EventTracker;
import com.solvero.common.Events;
import com.solvero.clcwapp.MyApplication;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.WebviewActivity;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.DialogUtils;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.TextChangeWatcher;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.PushInfo;
import com.solvero.model.UserInfo;
import com.solvero.model.type.WebviewSource;
import com.google.zxing.client.android.CaptureActivity;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the latest countdown thread so onDestroy can interrupt it.
     */
    private Thread countdownThread;

    /**
     * 是否已获得了推送key
     */
    private volatile boolean havePushKey;
    /**
     * 等待注册返回的对话框
     */
    private ProgressDialog progressDialog;
    /**
     * 是否已经取消了注册对话框
     */
    private volatile boolean dialogCancelled;
    /**
     * 注册按钮,防止用户可以多次点击
     */
    private TextView registerButton;
    /**
     * 超时计时器
     */
    private Timer timeoutTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Needed for the two onEventMainThread handlers. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        initTitleBar();

        String phone = getIntent().getStringExtra("extra_phone");
        ((EditText) findViewById(R.id.edit_phone_number)).setText(phone);

        findViewById(R.id.textview_gain_validate_code).setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        findViewById(R.id.textview_agree_protocol).setOnClickListener(this);
        findViewById(R.id.imageview_eye).setOnClickListener(this);
        findViewById(R.id.imageview_scan).setOnClickListener(this);

        EditText editPassword = (EditText) findViewById(R.id.edit_password);
        editPassword.addTextChangedListener(new TextChangeWatcher(editPassword));

        ((CheckBox) findViewById(R.id.checkbox_agree_protocol)).setChecked(true);

        // Records the JPush registration id at startup for diagnostics.
        EventTracker.DEFAULT.log("JPush id : " + JPushInterface.getRegistrationID(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops a pending timeout from calling submitRegistration on a destroyed
        // screen. Interrupting makes the countdown's sleep throw, which ends its loop.
        cancelPushKeyTimeout();
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        EventBus.getDefault().unregister(this);
    }

    public static void startRegister(Context context, String phone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("extra_phone", phone);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        //初始化左侧组件
        findViewById(R.id.iv_left).setOnClickListener(this);
        //初始化中间组件
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:  //返回
                finish();
                break;
            case R.id.imageview_eye:  //密码可见标记
                eyeClicked(v);
                break;
            case R.id.textview_gain_validate_code:        //获得验证码
                sendValidateCode();
                break;
            case R.id.imageview_scan://扫码
                openScanner();
                break;
            case R.id.textview_agree_protocol:        //隐私协议
                openPrivacyProtocol();
                break;
            case R.id.btn_register:        //注册
                checkProtocolAndRegister();
                break;
        }
    }

    private void openScanner() {
        CaptureActivity.openActivity(this);
    }

    private void eyeClicked(View v) {
        // The activated state is the toggle: when activated, the password shows as plain text,
        // otherwise it is masked.
        v.setActivated(!v.isActivated());
        if (v.isActivated()) {
            ((EditText) findViewById(R.id.edit_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ((EditText) findViewById(R.id.edit_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void checkProtocolAndRegister() {
        // The box is checked by default in onCreate, so this blocks only a user who unticked it.
        if (!((CheckBox) findViewById(R.id.checkbox_agree_protocol)).isChecked()) {
            ToastUtil.show(ErrorCode.READ_RULE.message);
            return;
        }
        // Despite its name, this only calls UserSession.prepare and then submitRegistration.
        requestPushRegistration();
    }

    private void openPrivacyProtocol() {
        WebviewActivity.start(this, WebviewSource.PRIVATE_PROTOCOL);
    }

    private void sendValidateCode() {
        String phone = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString();
        PhoneValidator.PhoneCheckResult phoneCheckResult = PhoneValidator.checkPhone(phone);
        if (phoneCheckResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.show(phoneCheckResult.message);
            return;
        }
        // Disabling before the request stops a second tap from sending another code. Errors
        // re-enable the button, and success leaves it to the countdown.
        setValidateCodeEnabled(false);
        UserSession.getInstance().sendRegisterCode(phone, new DataCallback<Void>() {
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

    private void requestPushRegistration() {
        // A prepare error shows its message, and no dialog or timer is started.
        UserSession.getInstance().prepare(new DataCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                RegisterActivity.this.submitRegistration();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                ToastUtil.show(errorCode.message);
            }
        });
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, DialogUtils.getDialogTheme());
        progressDialog.setMessage("正在注册,请等待...");
        // Only the back key can cancel, and the listener records it so the waiting paths stop.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCancelled = true;
            }
        });
    }

    private void showProgressDialog() {
        // The dialog is created once and reused across attempts.
        if (progressDialog == null) {
            createProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // A fresh showing starts a new attempt, so an earlier cancel no longer blocks it.
            dialogCancelled = false;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void startPushKeyTimeout() {
        // Only one timeout may be pending; a second submit replaces the earlier timer.
        cancelPushKeyTimeout();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs once, and cancelling ends this Timer's background thread.
                timer.cancel();
                // This early check on the timer thread avoids posting to the UI when there is
                // nothing to do.
                if (dialogCancelled || havePushKey) {
                    return;
                }
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, since the timer may have been replaced
                        // or cancelled, or the state changed, after the post.
                        if (timer != timeoutTimer || dialogCancelled || havePushKey) {
                            return;
                        }
                        timeoutTimer = null;
                        //超时,不再等待pushKey直接注册
                        havePushKey = true;
                        RegisterActivity.this.submitRegistration();
                    }
                });
            }
        }, 5000);
    }

    private void cancelPushKeyTimeout() {
        if (timeoutTimer != null) {
            // Cancelling discards the scheduled task and stops the timer thread; nulling marks
            // that nothing is waiting.
            timeoutTimer.purge();
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 提交注册
     */
    private void submitRegistration() {
        // Logs whether this call is the first phase or the submitting phase.
        EventTracker.DEFAULT.log("havePushKey:" + havePushKey);
        // Phone, code and password are checked in that order without trimming. The first failure
        // shows a toast and stops before the dialog appears.
        String phone = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString();
        PhoneValidator.PhoneCheckResult phoneCheckResult = PhoneValidator.checkPhone(phone);
        if (phoneCheckResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.show(phoneCheckResult.message);
            return;
        }
        String validateCode = ((EditText) findViewById(R.id.edit_validate_code)).getText().toString();
        PhoneValidator.CodeCheckResult validateCodeCheckResult = PhoneValidator.checkValidateCode(validateCode);
        if (validateCodeCheckResult != PhoneValidator.CodeCheckResult.SUCCESS) {
            ToastUtil.show(validateCodeCheckResult.message);
            return;
        }
        String password = ((EditText) findViewById(R.id.edit_password)).getText().toString();
        PhoneValidator.PasswordCheckResult passwordCheckResult = PhoneValidator.checkPassword(password);
        if (passwordCheckResult != PhoneValidator.PasswordCheckResult.SUCCESS) {
            ToastUtil.show(passwordCheckResult.message);
            return;
        }

        // The inviter code is optional and sent as typed, possibly empty.
        String inviterCode = ((EditText) findViewById(R.id.edit_inviter_code)).getText().toString();
        // The dialog is shown before the push-key wait as well, so the user can cancel that wait.
        showProgressDialog();

        //处理推送key
        if (!havePushKey) {
            //启动等待推送key的超时
            startPushKeyTimeout();
            // The dialog stays up. The event or timeout calls this method again, which re-reads
            // and re-validates every field.
            return;
        }
        PushInfo pushInfo = ((MyApplication) getApplication()).pushHelper.getPushInfo();
        String appId = null;
        String clientId = null;
        // Disabled only for the actual network request, and re-enabled in both callbacks.
        registerButton.setEnabled(false);
        if (pushInfo != null) {
            appId = pushInfo.getAppId();
            clientId = pushInfo.getClientId();
        }
        UserSession.getInstance().register(phone, password, inviterCode, validateCode, appId, clientId, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Success dismisses the dialog, tells pushHelper about the registration, announces
                // the login and closes the screen, then hands the returned user to pushHelper.
                registerButton.setEnabled(true);
                dismissProgressDialog();
                ((MyApplication) getApplication()).pushHelper.onRegistered();
                ToastUtil.show(R.string.toast_register_success);
                EventBus.getDefault().post(new Events.LoginEvent());
                finish();
                ((MyApplication) getApplication()).pushHelper.saveUser(userInfo);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                registerButton.setEnabled(true);
                // A long toast keeps the server's message visible while the dialog goes away.
                Toast.makeText(RegisterActivity.this, errorCode.message, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * The button is locked and a background thread updates its label once per second. With 60, the
     * label reads 60 at first and again after the first second, reaches 00 after 61 seconds, and
     * then the button is restored.
     */
    private void startCountdown(final int seconds) {
        final TextView codeButton = (TextView) findViewById(R.id.textview_gain_validate_code);
        codeButton.setEnabled(false);
        codeButton.setTextColor(0xffababab);
        codeButton.setText(String.format("%02d秒后重新获取", seconds));
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep comes before each update, so the displayed value lags the loop start
                // by one second.
                for (int second = seconds; second >= 0; second--) {
                    try {
                        Thread.sleep(1000);
                        final int temp = second;
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                codeButton.setText(String.format("%02d秒后重新获取", temp));
                            }
                        });
                    } catch (Exception e) {
                        // Interruption from onDestroy lands here; breaking ends the loop early.
                        e.printStackTrace();
                        break;
                    }
                }
                // The restore runs whether the loop finished or was interrupted.
                RegisterActivity.this.runOnUiThread(new Runnable() {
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

    /**
     * This mirrors the enabled and disabled look the countdown uses.
     */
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
     * Puts the posted inviter code into its field on the main thread.
     */
    public void onEventMainThread(Events.InviterCodeEvent result) {
        ((EditText) findViewById(R.id.edit_inviter_code)).setText(result.code);
    }

    /**
     * 推送key已就绪,继续注册
     *
     * @param event
     */
    public void onEventMainThread(Events.PushKeyEvent event) {
        // Ignored after a cancel or once the key was handled, so late or repeated events don't
        // submit again. With no register waiting, the key is only recorded.
        if (dialogCancelled || havePushKey) {
            return;
        }
        // With no timeout pending, no submit is waiting, so recording the flag is enough.
        if (timeoutTimer == null) {
            havePushKey = true;
            return;
        }
        // The timer is cancelled before submitting so it cannot start a second registration.
        cancelPushKeyTimeout();
        havePushKey = true;
        submitRegistration();
    }
}
