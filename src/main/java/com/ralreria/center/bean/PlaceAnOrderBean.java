/*
 * Bundles the inputs for placing an order: pay way, Handler, user name, remark, money and coupon
 * number. There are no setters, so all of these stay as the constructor set them.
 */
package com.ralreria.center.bean;

import android.os.Handler;

/**
 * function: 支付信息封装类
 *
 */
public class PlaceAnOrderBean {

    private String payway;
    private Handler handler;
    private String username;
    private String remark;
    private int money;
    private int couponNo;

    /**
     * Stores the arguments as given; money and couponNo are not validated here.
     */
    public PlaceAnOrderBean(String payway, Handler handler, String username, String remark, int money, int couponNo) {
        this.payway = payway;
        this.handler = handler;
        this.username = username;
        this.remark = remark;
        this.money = money;
        this.couponNo = couponNo;
    }

    public String getPayway() {
        return payway;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getUsername() {
        return username;
    }

    public int getMoney() {
        return money;
    }

    public int getCouponNo() {
        return couponNo;
    }

    /**
     * Lists all six fields, with the Handler shown through its own toString.
     */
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
}
