/*
 * Hashes a string's UTF-8 bytes with MessageDigest and renders the digest as lowercase hex,
 * returning an empty string if the algorithm or encoding is unavailable.
 */
package com.ralreria.center.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String digestHex(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(string.getBytes("UTF-8"));
            hash = digest.digest();
        }
        catch (NoSuchAlgorithmException e) {
            return "";
        }
        catch (UnsupportedEncodingException e) {
            return "";
        }

        //对生成的字节数组进行补零操作
        StringBuffer hexStr = new StringBuffer();
        // Each byte is masked with 0xFF to get 0 to 255 and padded to two digits. For example,
        // byte 0x0A gives "a" from toHexString and is written as "0a", so the output has exactly
        // two characters per digest byte.
        for (int i = 0; i < hash.length; i++){
            if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
                hexStr.append("0").append(Integer.toHexString(0xFF & hash[i]));
            } else {
                hexStr.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hexStr.toString();
    }
}
