package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call (the SDK and the Alipay app are not available here).
 * Billing answers unpaid: the result string carries resultStatus 4000 (payment failed), which the
 * app's PayResult parses as not paid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not installed};result={}";
    }
}
