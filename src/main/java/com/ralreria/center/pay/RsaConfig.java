/*
 * Holds the payment provider's RSA public key as one string constant.
 */
package com.ralreria.center.pay;

/**
 * 支付宝RSA公钥（Base64的X.509编码）。未配置时为空，RsaVerifier无法生成公钥，
 * 所有支付结果都校验失败，按未支付处理。
 */
public class RsaConfig {
    public static final String PUBLIC_KEY = "";
}
