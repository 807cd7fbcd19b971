// A plain stand-in of the Alipay SDK (com.alipay.sdk), not rebuilt: no payment is made, and every
// pay call answers that the user cancelled (resultStatus 6001), with no signed result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
