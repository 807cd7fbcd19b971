// A plain stand-in of the IPayNow payment SDK (com.ipaynow.plugin), not rebuilt: no payment is
// made; every pay call answers the receiver on the main thread with respCode "02" (cancelled).
package com.ipaynow.plugin.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private Context context;
    private boolean checkEnvironment = true;
    private Dialog customLoading;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        checkEnvironment = false;
        return this;
    }

    public IpaynowPlugin setCustomLoading(Dialog loading) {
        customLoading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Unlike the IPayNow SDK, which runs a real payment, this stub never pays: it posts respCode
     * "02" to the receiver, or does nothing if no receiver is set.
     */
    public void pay(String orderInfo) {
        final ReceivePayResult target = receiver;
        if (target == null) {
            return;
        }
        final ResponseParams params = new ResponseParams();
        params.respCode = "02";
        params.errorCode = "";
        params.respMsg = "cancelled";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
