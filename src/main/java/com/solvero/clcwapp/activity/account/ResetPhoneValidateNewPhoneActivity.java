/*
 * Second step of a phone-number change: it takes a new number and an SMS code for it, checks them
 * with the server, then submits the change together with the old number and the value the first
 * step obtained. The old number and that value arrive as intent extras written by launch and read
 * in onCreate. Taps go through onClick to requestValidateCode, which asks for a code and starts a
 * countdown thread, or to submitNewPhone, which calls changePhoneCheck and then changePhone. The
 * countdown thread is kept in a field so onDestroy can interrupt it.
 */
package com.solvero.clcwapp.activity.account;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.api.account.UserSession;
import com.solvero.core.DataCallback;
import com.solvero.core.ErrorCode;
import com.solvero.core.EventMessage;
import com.solvero.core.SessionManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.AppCache;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.type.SmsType;

public class ResetPhoneValidateNewPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the extras and read only by submitNewPhone's success callback;
     * getStringExtra gives null for either one if the activity is started without those extras.
     */
    private String oldPhone;
    private String oldPhoneCode;

    /**
     * Each successful code request replaces this with a new thread, and only the latest one is
     * interrupted in onDestroy.
     */
    private Thread countdownThread;

    @Override
    protected void onDestroy() {
        // Interrupting makes the thread's sleep throw, which breaks its loop so it stops ticking.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_validate_new_phone);
        setupTitleBar();
        
        oldPhone = getIntent().getStringExtra("extra_old_phone");
        oldPhoneCode = getIntent().getStringExtra("extra_old_phone_code");

        findViewById(R.id.textview_gain_validate_code).setOnClickListener(this);
        findViewById(R.id.btn_validate_phone).setOnClickListener(this);
    }

    
    /**
     * The keys written here must match the ones read in onCreate. The previous screen passes, as
     * oldPhoneCode, the String returned by its server check, not the code the user typed.
     */
    public static void launch(Context context, String oldPhone, String oldPhoneCode) {
        Intent intent = new Intent(context, ResetPhoneValidateNewPhoneActivity.class);
        intent.putExtra("extra_old_phone", oldPhone);
        intent.putExtra("extra_old_phone_code", oldPhoneCode);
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
			submitNewPhone();
			break;
		}
	}

	
	/**
	 * Sends a CHANGE_PHONE_NEW code only to a number that passes PhoneValidator; otherwise it
	 * shows the validator's message and makes no server call.
	 */
	private void requestValidateCode() {
        EditText editPhone = (EditText)findViewById(R.id.edit_phone_number);
        String phone = editPhone.getText().toString();
        
        PhoneValidator.PhoneCheckResult checkResult = PhoneValidator.validatePhone(phone);
        if (checkResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
        	ToastUtil.showToast(checkResult.message);
        	return;
        }
        
        // Disabled before the request so repeat taps are blocked while it is in flight. Failure
        // re-enables the button at once, and success leaves re-enabling to the end of
        // startCountdown.
        setValidateButtonState(false);

        UserSession.getInstance().sendValidateCode(phone, SmsType.CHANGE_PHONE_NEW, new DataCallback<Void>() {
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
	 * The number and the code must both pass the local checks before any server call. The first
	 * check that fails shows its message, and nothing is sent.
	 */
	private void submitNewPhone() {
        EditText editPhone = (EditText)findViewById(R.id.edit_phone_number);
        final String phone = editPhone.getText().toString();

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
        
        // On success the returned String goes to changePhone as newPhoneCode, together with the
        // old number and value carried in from the first step.
        UserSession.getInstance().changePhoneCheck(SmsType.CHANGE_PHONE_NEW, phone, validateCode, new DataCallback<String>() {
			@Override
			public void onSuccess(String data) {
				changePhone(oldPhone, oldPhoneCode, phone, data);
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
        // %02d pads to two digits, so 5 shows as 05.
        countdownView.setText(String.format("%02d秒后重新获取", originSeconds));
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With seconds = 60 the loop runs for restSeconds 60 down to 0. That is 61
                // one-second sleeps, each posting its value, before the final reset is posted.
                int restSeconds = originSeconds;
                while(restSeconds >= 0) {
                    try {
                        Thread.sleep(1000);
                        final int finalSeconds = restSeconds;
                        // Views may only be changed on the UI thread, so each tick is posted there
                        // from this background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdownView.setText(String.format("%02d秒后重新获取", finalSeconds));
                            }
                        });
                        restSeconds--;
                    } catch (Exception ex) {
                    	// This includes the InterruptedException raised by onDestroy's interrupt;
                    	// the loop ends early but the reset below is still posted.
                    	ex.printStackTrace();
                    	break;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reset can be posted after an interrupt from onDestroy, and any
                        // exception it throws is printed and swallowed.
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
	 * On success it clears the stored user data and AppCache, saves the new number in
	 * SessionManager, opens the login screen and posts a Refresh event on the default EventBus. On
	 * failure it only shows the server's message.
	 */
	private void changePhone(String oldPhone, String oldPhoneCode, final String phone, String newPhoneCode) {
        UserSession.getInstance().changePhone(oldPhone, oldPhoneCode, phone, newPhoneCode, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                UserSession.getInstance().clearUserData();
                SessionManager.setPhone(phone);
                ToastUtil.showToast(R.string.toast_change_phone_success);
                
                AppCache.clear();
                LoginActivity.startLogin(ResetPhoneValidateNewPhoneActivity.this);
                
                EventBus.getDefault().post(new EventMessage.Refresh());
            }
            @Override
            public void onFailure(ErrorCode error) {
                ToastUtil.showToast(error.message);
            }
        });	    
	}
}
