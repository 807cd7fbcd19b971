// A plain stand-in of the SwiftPass WeChat-pay SDK (com.switfpass.pay), not rebuilt: no payment is
// made; the activity gets the result "resultCode" "fail" with RESULT_CANCELED, i.e. not paid.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    private static final int REQUEST_CODE = 0x5750;

    public static void unifiedAppPay(final Activity activity, RequestMsg msg) {
        MainApplication.setContext(activity.getApplicationContext());
        final Intent data = new Intent();
        data.putExtra("resultCode", "fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
