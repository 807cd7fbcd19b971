// A plain stand-in of the SwiftPass WeChat-pay SDK (com.switfpass.pay), not rebuilt: the trade
// type the app passes for WeChat app payment, and the context of the last payment started.
package com.switfpass.pay;

import android.content.Context;

public class MainApplication {
    public static final String PAY_WX_APP = "pay.weixin.app";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
