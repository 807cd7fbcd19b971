/*
 * Verifies a SHA1-with-RSA signature over the UTF-8 bytes of the signed text, with the X.509
 * public key and the signature both given as Base64; any exception along the way makes it return
 * false.
 */
package com.ralreria.center.pay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier {
    public static boolean verifyRsaSignature(String signedData, String sign, String publicKey) {
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base642.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature
                    .getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update( signedData.getBytes("utf-8") );

            return signature.verify(Base642.decode(sign));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
