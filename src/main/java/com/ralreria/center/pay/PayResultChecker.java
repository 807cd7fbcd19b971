/*
 * Checks a payment result string: it takes the result entry from semicolon-separated pairs, reads
 * its sign_type and sign, and verifies the text before &sign_type= against the sign with the
 * configured RSA public key.
 */
package com.ralreria.center.pay;

import org.json.JSONObject;

public class PayResultChecker {
    String payResult;

    public PayResultChecker(String payResult) {
        this.payResult = payResult;
    }

    // 0: parse failure, 1: signature rejected (not RSA or RSA check failed), 2: otherwise
    public int checkSignature() {
        int result = 0;
        try {
            String resultValue = DialogUtil.parseKeyValues(payResult, ";").getString("result");
            // The first and last characters of the value are dropped before the value is parsed.
            String content = resultValue.substring(1, resultValue.length() - 1);
            // The signed text is everything before &sign_type=; if that marker is absent, indexOf
            // returns -1, substring throws and the method returns 0.
            String signedData = content.substring(0, content.indexOf("&sign_type="));
            JSONObject jsonResult = DialogUtil.parseKeyValues(content, "&");

            String signType = jsonResult.getString("sign_type").replace("\"", "");

            String sign = jsonResult.getString("sign").replace("\"", "");

            if (!signType.equalsIgnoreCase("RSA") || !RsaVerifier.verifyRsaSignature(signedData, sign, RsaConfig.PUBLIC_KEY)) {
                return 1;
            }
            result = 2;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
