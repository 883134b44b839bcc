// Stands in for the Alipay SDK's PayTask: no payment is made, every pay() answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Not a success: the payment was left unfinished (the user backed out of it). */
    public static final String UNPAID_STATUS = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={...};memo={...};result={...}" with an unpaid status and an empty result. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + UNPAID_STATUS + "};memo={unpaid: no payment service here};result={}";
    }
}
