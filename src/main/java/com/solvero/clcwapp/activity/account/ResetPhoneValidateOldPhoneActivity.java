/*
 * First step of a phone-number change: it reads the logged-in user's number from SessionManager,
 * shows it masked, sends a CHANGE_PHONE_OLD SMS code to it and checks the typed code with the
 * server. After a successful check, goToNewPhone opens ResetPhoneValidateNewPhoneActivity with
 * that number and the String the check returned, then closes this screen. The number is never
 * typed here: loadCurrentPhone, requestValidateCode and submitOldPhone each read it from the
 * session again. The countdown thread is kept in a field so onDestroy can interrupt it.
 */
package com.solvero.clcwapp.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.api.account.UserSession;
import com.solvero.core.DataCallback;
import com.solvero.core.ErrorCode;
import com.solvero.core.EventTracker;
import com.solvero.core.SessionManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.LoginUser;
import com.solvero.model.type.SmsType;

public class ResetPhoneValidateOldPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced on each successful code request; onDestroy interrupts it and then sets it to null.
     */
    private Thread countdownThread;

    @Override
    protected void onDestroy() {
        // Interrupting makes the thread's sleep throw, which ends its loop before the next tick.
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_validate_old_phone);
        setupTitleBar();
        
        loadCurrentPhone();

        findViewById(R.id.btn_validate_phone).setOnClickListener(this);
        findViewById(R.id.textview_gain_validate_code).setOnClickListener(this);
    }

    
    /**
     * The session number is accepted only if it is non-empty and 11 characters long after
     * trimming. Otherwise the problem is logged and finish is called without setting the hint.
     */
    private void loadCurrentPhone() {
        String phone = "";

        LoginUser user = SessionManager.getUser();
        if (null == user) {
            EventTracker.logger.e("用户登录信息不存在");
            finish();
        } else {
            phone = user.getPhone();
            if (TextUtils.isEmpty(phone) || 11 != phone.trim().length()) {
                EventTracker.logger.e("用户登录账号不是手机号码" + phone);
                finish();
            } else {
                phone = phone.trim();
                // Mask the middle four digits of the phone number
                String formatOldPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
                // For example, 12345678901 is shown as 123****8901 in this hint.
                String hintText = String.format("请输入手机%s收到的短信验证码", formatOldPhone);
                TextView textOldPhone = (TextView) findViewById(R.id.textview_old_phone);
                textOldPhone.setText(hintText);
            }
        }
    }
    
    
    /**
     * Takes no extras, because the number comes from the session.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ResetPhoneValidateOldPhoneActivity.class);
        context.startActivity(intent);
    }


    private void setupTitleBar() {
    	findViewById(R.id.iv_left).setOnClickListener(this);
    	((TextView)findViewById(R.id.tv_title)).setText(R.string.title_validate_phone);
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.textview_gain_validate_code:
			requestValidateCode();
			break;
		case R.id.btn_validate_phone:
			submitOldPhone();
			break;
		}
	}

	
	/**
	 * Applies the same session checks as loadCurrentPhone, then PhoneValidator's own check, before
	 * asking for a CHANGE_PHONE_OLD code.
	 */
	private void requestValidateCode() {
        String phone = "";
        LoginUser user = SessionManager.getUser();
        if (null == user) {
            EventTracker.logger.e("用户登录信息不存在");
            finish();
        } else {
            phone = user.getPhone();
            if (TextUtils.isEmpty(phone) || phone.trim().length() != 11) {
                EventTracker.logger.e("用户登录账号不是手机号码" + phone);
                finish();
            } else {
                phone = phone.trim();
            }
        }
        
        PhoneValidator.PhoneCheckResult checkResult = PhoneValidator.validatePhone(phone);
        if (checkResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
        	ToastUtil.showToast(checkResult.message);
        	return;
        }
        
        // Disabled for the time the request is in flight. Failure re-enables it at once, and
        // success leaves re-enabling to the end of startCountdown.
        setValidateButtonState(false);

        UserSession.getInstance().sendValidateCode(phone, SmsType.CHANGE_PHONE_OLD, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showToast(R.string.toast_send_validatecode_success);
                startCountdown(60);
            }
            @Override
            public void onFailure(ErrorCode error) {
            	ToastUtil.showToast(error.message);
            	setValidateButtonState(true);
            }
        });
	}

	
	/**
	 * Uses the same session lookup as requestValidateCode but without logging. The typed code must
	 * then pass PhoneValidator.validateCode before the server check.
	 */
	private void submitOldPhone() {
        String phone = "";
        LoginUser user = SessionManager.getUser();
        if (null == user) {
            finish();
        } else {
            phone = user.getPhone();
            if (TextUtils.isEmpty(phone) || phone.trim().length() != 11) {
                finish();
            } else {
                phone = phone.trim();
            }
        }

        PhoneValidator.PhoneCheckResult checkResult = PhoneValidator.validatePhone(phone);
        if (checkResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
        	ToastUtil.showToast(checkResult.message);
        	return;
        }
        
        EditText editValidateCode = (EditText)findViewById(R.id.edit_validate_code);
        final String validateCode = editValidateCode.getText().toString();

        PhoneValidator.ValidateCodeResult validateCodeResult = PhoneValidator.validateCode(validateCode);
        if (validateCodeResult != PhoneValidator.ValidateCodeResult.SUCCESS) {
        	ToastUtil.showToast(validateCodeResult.message);
        	return;
        }
        
        // phone is reassigned above, so it is not effectively final and the anonymous callback
        // cannot capture it; this copy can be captured.
        final String finalPhone = phone;
        // The String returned by a successful check is what the next step receives and later
        // submits as the old-phone code.
        UserSession.getInstance().changePhoneCheck(SmsType.CHANGE_PHONE_OLD, phone, validateCode, new DataCallback<String>() {
			@Override
			public void onSuccess(String data) {
				goToNewPhone(finalPhone, data);
			}
			@Override
			public void onFailure(ErrorCode error) {
				ToastUtil.showToast(error.message);
			}
		});
	}
	

    // Disables the button and shows a per-second countdown until it can be used again
    private void startCountdown(int seconds) {
        final TextView countdownView = (TextView)findViewById(R.id.textview_gain_validate_code);
        countdownView.setEnabled(false);
        countdownView.setTextColor(0xffababab);
        final int originSeconds = seconds;
        countdownView.setText(String.format("%02d秒后重新获取", originSeconds));
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With seconds = 60 this makes 61 one-second sleeps posting 60 down to 0, then
                // posts the reset that restores the label text, enabled state and colour.
                int restSeconds = originSeconds;
                while(restSeconds >= 0) {
                    try {
                        Thread.sleep(1000);
                        final int finalSeconds = restSeconds;
                        // Each update is posted to the UI thread because views must not be changed
                        // from this background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdownView.setText(String.format("%02d秒后重新获取", finalSeconds));
                            }
                        });
                        restSeconds--;
                    } catch (Exception ex) {
                    	// An interrupt from onDestroy lands here, ends the loop early, and the
                    	// reset below is still posted.
                    	ex.printStackTrace();
                    	break;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reset may run after an interrupt from onDestroy; any exception it
                        // throws is printed and swallowed.
                        try {
                            countdownView.setText(R.string.button_gain_validate);
                            countdownView.setEnabled(true);
                            countdownView.setTextColor(0xff000000);
                        } catch (Exception ex) {
                        	ex.printStackTrace();
                        }
                    }
                });
            }
        });
        countdownThread.start();
    }

    /**
     * Uses the same two colours as startCountdown, so both methods give the button the same look
     * for the same state.
     */
    private void setValidateButtonState(boolean enabled) {
        TextView validateButton = (TextView) findViewById(R.id.textview_gain_validate_code);
        if(enabled) {
            validateButton.setEnabled(true);
            validateButton.setTextColor(0xff000000);
        } else {
            validateButton.setEnabled(false);
            validateButton.setTextColor(0xffababab);
        }
    }
    
    
    /**
     * Calling finish after the launch removes this step from the back stack, so pressing back on
     * the new-phone screen does not return here.
     */
    private void goToNewPhone(String oldPhone, String code) {
		ResetPhoneValidateNewPhoneActivity.launch(this, oldPhone, code);
		finish();
    }
}
