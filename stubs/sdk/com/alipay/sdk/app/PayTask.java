/* Stand-in for the Alipay SDK's PayTask (a billing service, which is not rebuilt here): every payment answers unpaid, as if the user cancelled. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
