/*
 * Carries three strings for an Alipay order: the order text, its signature and the signature type,
 * each set separately through its setter. toString prints all three, so the signature appears in
 * any log line built from this object.
 */
package com.ralreria.center.model;

public class AlipayOrderInfo {
    private String sign;
    private String orderInfo;
    private String signType;

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    @Override
    public String toString() {
        return "AlipayOrderInfo{" +
                "orderInfo='" + orderInfo + '\'' +
                ", sign='" + sign + '\'' +
                ", signType='" + signType + '\'' +
                '}';
    }
}
