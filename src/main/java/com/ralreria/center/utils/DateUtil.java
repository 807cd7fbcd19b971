/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative Chinese label by comparing it with the
 * current time in whole days, then hours, then minutes, each truncated by integer division.
 */
package com.ralreria.center.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 获取消息时间
     *
     * @return 距今几天前、几小时前或几分钟前，不足一分钟返回“刚刚”，无法解析时原样返回
     */
    public static String getTimeAgo(String dateCreated) {
        // A new formatter is created on every call, and the string is read in the device's default
        // time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        Date latestDate = null;
        try {
            latestDate = df.parse(dateCreated);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateCreated;
        }
        // Example: a 26-hour gap is 93,600,000 ms, and dividing by 86,400,000 gives 1, so the
        // result is 1天前; a 50-minute gap gives 0 days and 0 hours and falls through to 50分钟前.
        if ((int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60 * 24)) > 0) {
            return (int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60 * 24)) + "天前";
        } else {
            if ((int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60)) > 0) {
                return (int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60)) + "小时前";
            } else {
                if ((int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60)) != 0) {
                    return (int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60)) + "分钟前";
                } else {
                    return "刚刚";
                }
            }
        }
    }

}
