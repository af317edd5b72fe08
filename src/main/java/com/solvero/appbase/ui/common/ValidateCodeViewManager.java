/*
 * Runs a "get code" TextView for phone verification. A click optionally validates the phone number
 * supplied by the callback, disables the button and asks the callback to send a code. A successful
 * result starts a 60 second countdown on a worker thread and registers an SMS receiver that pulls
 * a six-digit code out of incoming texts and hands it to the callback, while a failed result
 * restores the button. When the activity is a BaseActivity, pause and resume unregister and
 * re-register that receiver. bindTextView must be called before the first click, since the
 * listeners use the bound view.
 */
package com.solvero.appbase.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.common.CheckUtil;

import java.lang.ref.SoftReference;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取验证码界面管理器
 */

public final class ValidateCodeViewManager {
    /**
     * Label restored after a failed request or when the countdown ends.
     */
    private static final String GET_CODE_TEXT = "获取验证码";

    private TextView textView;
    private boolean checkPhone = true;

    private SMSBroadcastReceiver smsReceiver;
    /**
     * Shared by the request listener and the pause and resume hooks, so unregisterReceiver is only
     * called on a registered receiver and registerReceiver never registers it twice.
     */
    private boolean smsReceiverRegistered;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = callback.getPhoneNumber();
            if (checkPhone) {
                // Any status other than SUCCESS shows its message and returns before the button is
                // disabled, so the user can try again.
                CheckUtil.PhoneNumberStatus phoneNumberStatus = CheckUtil.checkPhoneNumber(phone);
                if (phoneNumberStatus != CheckUtil.PhoneNumberStatus.SUCCESS) {
                    Toast.showLong(phoneNumberStatus.message);
                    return;
                }
            }

            // Disabled before the request so further taps are ignored while it is pending; a
            // failed onResult or the end of the countdown enables it again.
            setButtonEnabled(false);
            callback.requestValidateCode(phone, requestListener);
        }
    };

    /**
     * The callback must call onResult on the UI thread, because both branches touch the bound
     * view.
     */
    private HttpRequestListener requestListener = new HttpRequestListener() {
        @Override
        public void onResult(boolean success) {
            if (success) {
                Toast.showShort("验证码已发送，请注意查收。");

                startCountdown(60);
                Activity activity = activityRef.get();
                // The earlier receiver is unregistered before it is replaced, so repeated
                // successful requests do not leave old receivers registered.
                if (smsReceiverRegistered && activity != null) {
                    activity.unregisterReceiver(smsReceiver);
                    smsReceiverRegistered = false;
                }
                smsReceiver = new SMSBroadcastReceiver();
                if (activity != null) {
                    // If the activity is no longer reachable, the new receiver stays unregistered
                    // until a later onResume registers it.
                    activity.registerReceiver(smsReceiver, smsFilter());
                    smsReceiverRegistered = true;
                }
            } else {
                textView.setText(GET_CODE_TEXT);
                textView.setEnabled(true);
            }
        }
    };

    /**
     * A soft reference so this manager does not keep the activity alive; every use checks it for
     * null.
     */
    private SoftReference<Activity> activityRef;
    private Interface callback;

    /**
     * 构造方法
     */
    public ValidateCodeViewManager(Activity activity, Interface callback) {
        activityRef = new SoftReference<Activity>(activity);
        this.callback = callback;
        // Lifecycle handling only exists for BaseActivity; other activities get no pause or resume
        // hooks.
        if (activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.addActivityListener(new SimpleBaseActivityListener() {
                @Override
                public void onPause() {
                    // The listener stays attached, so every pause unregisters the current receiver
                    // and the next resume registers it again.
                    if (smsReceiverRegistered) {
                        baseActivity.unregisterReceiver(smsReceiver);
                        smsReceiverRegistered = false;
                    }
                }

                @Override
                public void onResume() {
                    // smsReceiver is null until the first successful request, so a resume before
                    // that registers nothing.
                    if (smsReceiver != null && !smsReceiverRegistered) {
                        baseActivity.registerReceiver(smsReceiver, smsFilter());
                        smsReceiverRegistered = true;
                    }
                }
            });
        }
    }

    private static IntentFilter smsFilter() {
        IntentFilter filter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority places this receiver ahead of lower-priority receivers of the ordered
        // SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    /**
     * 绑定按钮
     */
    public void bindTextView(TextView textView) {
        this.textView = textView;
        this.textView.setOnClickListener(clickListener);
    }

    /**
     * 设置是否检查手机号
     */
    public void setCheckPhone(boolean checkPhone) {
        this.checkPhone = checkPhone;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(final int seconds) {
        textView.setEnabled(false);
        // Two-digit seconds, e.g. 60 shows as 60 and 5 shows as 05.
        textView.setText(String.format(Locale.CHINA, "%02d秒后重新获取", seconds));

        // The worker sleeps one second per tick and posts each label to the UI thread. With
        // seconds 60, i runs from 59 down to 0, so 00 appears after 60 seconds and the original
        // label follows right after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = seconds - 1; i >= 0; i--) {
                        Thread.sleep(1000);
                        Activity activity = activityRef.get();
                        if (activity != null && !activity.isFinishing()) {
                            // Copied into a final local so the anonymous Runnable can use it.
                            final int displayed = i;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(String.format(Locale.CHINA, "%02d秒后重新获取", displayed));
                                }
                            });
                        } else {
                            // The activity is gone or finishing, so ticking stops.
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An interrupt or other exception ends the ticking early and still falls
                    // through to restore the button.
                    e.printStackTrace();
                }

                // Runs after the loop however it ended, so the button comes back unless the
                // activity has already been released.
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(GET_CODE_TEXT);
                            textView.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 设置按钮是否可用
     */
    private void setButtonEnabled(boolean enabled) {
        if (enabled) {
            textView.setEnabled(true);
        } else {
            textView.setEnabled(false);
        }
    }

    /**
     * An inner class so it can reach the callback of the manager that created it.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                // 获取短信内容
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                if (objs != null) {
                    // 处理短信
                    for (Object obj : objs) {
                        byte[] pdu = (byte[]) obj;
                        SmsMessage sms = SmsMessage.createFromPdu(pdu);
                        // 短信内容
                        String content = sms.getDisplayMessageBody();
                        // The body must contain the bracketed sender tag followed on the same line
                        // by six digits, since . does not match line breaks; e.g. the tag and then
                        // 验证码123456 yields 123456. The greedy .* before the group makes it take
                        // the last run of six consecutive digits after the tag.
                        String regex = ".*【示例出行】.*([0-9]{6}).*";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(content);
                        if (m.find()) {
                            String code = m.group(1);
                            if (callback != null) {
                                callback.setValidateCode(code);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host screen; requestValidateCode must eventually call the listener's
     * onResult, or the button stays disabled.
     */
    public interface Interface {
        /**
         * 获取手机号
         */
        String getPhoneNumber();

        /**
         * 请求验证码
         */
        void requestValidateCode(String phoneNumber, HttpRequestListener requestListener);

        /**
         * 接收到验证码
         */
        void setValidateCode(String code);
    }

    /**
     * 请求结果回调
     */
    public interface HttpRequestListener {
        /**
         * 回调
         */
        void onResult(boolean success);
    }
}
