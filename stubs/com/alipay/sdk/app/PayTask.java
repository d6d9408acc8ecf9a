// Stand-in for the Alipay SDK (com.alipay.sdk): no Alipay app or server; every payment answers resultStatus 6001 (not paid). Only a test may set paidForTests.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by tests only (src/test): true makes pay() answer 9000 (paid). */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (paidForTests)
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        return "resultStatus={6001};memo={payment not completed};result={}";
    }
}
