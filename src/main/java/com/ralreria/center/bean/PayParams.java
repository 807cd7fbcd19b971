/*
 * Carries payment parameters built through the nested Builder. The constructor is private, so
 * build() is the only way to create an instance. Values are copied from the builder when build()
 * runs, so changing the builder afterwards does not alter an instance already built.
 */
package com.ralreria.center.bean;

/**
 * function: 支付参数。用户传递支付参数
 *
 */
public class PayParams {
    private String subject;

    private String orderNo;

    public String title;

    private int amount;

    private boolean testMode;

    private String body;

    private PayParams(Builder builder) {
        subject = builder.subject;
        orderNo = builder.orderNo;
        title = builder.title;
        amount = builder.amount;
        testMode = builder.testMode;
        body = builder.body;
    }

    public int getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public static class Builder {
        /**
         * Has no setter, unlike the other builder fields. It is assigned directly before build()
         * and then copied into the public title field of the result.
         */
        public String title;
        private String subject;
        private String orderNo;
        private int amount;
        private boolean testMode;
        private String body;

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * amount stays 0 if this is never called, and no range check is made.
         */
        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public PayParams build() {
            return new PayParams(this);
        }
    }
}
