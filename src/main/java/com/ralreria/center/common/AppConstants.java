/*
 * Shared constants: the log tag, the two server base addresses, the request URLs built from them,
 * and the name of the APK download folder.
 */
package com.ralreria.center.common;

import java.io.File;

/**
 * 常量类
 */
public class AppConstants {

    public static String appName = "GAME_CENTER_APP";

    // 接口
    public static String apiBaseUrl =
            "http://gm.gamecenter.example:8080/sdk";
    public static String couponBaseUrl =
            "http://gm.gamecenter.example:8088/center";
    /**
     * Each derived URL is built once, when the class initializes, from the base value at that
     * moment; later changes to the non-final base fields do not reach these final URLs.
     */
    public static final String realNameAuthUrl =
            apiBaseUrl + "/realNameAuthentication/reciveAuthenUser.do?";         // 实名认证
    public static final String beginAuthenUrl =
            apiBaseUrl + "/realNameAuthentication/getBeginAuthenUser.do?";        // 实名认证
    /**
     * Only the coupon-claim URL uses couponBaseUrl; the other request URLs here are built on
     * apiBaseUrl.
     */
    public static final String getCouponUrl =
            couponBaseUrl + "/coupon_manage/getCoupon.do?";                   // 领取优惠券
    public static final String userCouponNumUrl =
            apiBaseUrl + "/coupon_manage/getUserCouponNum.do?";       // 获取优惠券数目
    public static final String directUseCouponUrl =
            apiBaseUrl + "/coupon_manage/directUseCoupon.do?";       // 立马使用优惠券

    /**
     * Begins with the platform separator so it can be appended directly to the external storage
     * root, as loadDownloadedApks does.
     */
    public static final String downloadDirName = File.separator + "mzywDowload";                           // apk下载目录

    // 获取微信支付方式
    public static final String wxPayTypeUrl =
            apiBaseUrl + "/api/appActive/getWxPayType.do";

}
