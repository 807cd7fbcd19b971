/*
 * Holds the three strings of an Alipay payment request: the order text, its signature and the
 * signature type. They are filled by setters without checks, so any of them may be null until set.
 */
package com.ralreria.center.bean;

/**
 * function: 支付宝订单信息
 *
 */
public class AlipayOrderInfo {

    private String orderInfo;

    private String sign;

    private String signType;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    @Override
    public String toString() {
        // Each field is printed in quotes, and a null field shows as null inside them.
        return "AlipayOrderInfo{" +
                "orderInfo='" + orderInfo + '\'' +
                ", sign='" + sign + '\'' +
                ", signType='" + signType + '\'' +
                '}';
    }
}
