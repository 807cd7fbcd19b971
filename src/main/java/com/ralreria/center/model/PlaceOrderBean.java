/*
 * Collects the inputs for placing an order: payment way, a Handler, user name, remark, amount and
 * coupon number, all fixed at construction. The amount and coupon number are plain ints, and no
 * range is checked here. toString labels the object PlaceAnOrderBean and includes the Handler's
 * own toString.
 */
package com.ralreria.center.model;

import android.os.Handler;

public class PlaceOrderBean {
    public PlaceOrderBean(String payway, Handler handler, String username, String remark, int money, int couponNo) {
        this.payway = payway;
        this.handler = handler;
        this.username = username;
        this.remark = remark;
        this.money = money;
        this.couponNo = couponNo;
    }

    public int getCouponNo() {
        return couponNo;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getMoney() {
        return money;
    }

    public String getPayway() {
        return payway;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "PlaceAnOrderBean{" +
                "payway='" + payway + '\'' +
                ", handler=" + handler +
                ", username='" + username + '\'' +
                ", remark='" + remark + '\'' +
                ", money=" + money +
                ", couponNo=" + couponNo +
                '}';
    }

    private String payway;
    private Handler handler;
    private String username;
    private String remark;
    private int money;
    private int couponNo;
}
