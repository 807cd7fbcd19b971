// A plain stand-in of the IPayNow payment SDK (com.ipaynow.plugin), not rebuilt: receives the
// result of a payment.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
