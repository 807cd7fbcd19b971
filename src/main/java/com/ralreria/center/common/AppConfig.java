/*
 * Static settings: two base hosts, endpoint URLs concatenated from them, and a download folder
 * name.
 */
package com.ralreria.center.common;

import java.io.File;

public class AppConfig {
    // 工程名称
    public static String appName = "GAME_CENTER_APP";

    /**
     * The URL constants below are final and are built once when the class initializes, so
     * reassigning either host later leaves them unchanged.
     */
    public static String serverHost = "http://gm.portal.example:8080/sdk";
    public static String gmHost = "http://gm.portal.example:8088/portal";
    // 网络接口
    //实名认证（上传）
    public static final String realNameAuthUrl = serverHost + "/realNameAuthentication/reciveAuthenUser.do?";
    //待实名认证（获取）
    public static final String beginAuthUrl = serverHost + "/realNameAuthentication/getBeginAuthenUser.do?";
    //卡券
    public static final String couponUrl = gmHost + "/coupon_manage/getCoupon.do?";
    //获取用户卡券数量
    public static final String userCouponNumUrl = serverHost + "/coupon_manage/getUserCouponNum.do?";
    //直接使用游戏优惠券
    public static final String directUseCouponUrl = serverHost + "/coupon_manage/directUseCoupon.do?";

    //文件目录
    //下载路径
    public static final String downloadDirName = File.separator + "mzywDowload";
}
