package com.ralreria.center.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 获取消息时间
     *
     * @return 距今的天数、小时数或分钟数，不足一分钟返回“刚刚”
     */
    public static String getTimeAgo(String dateCreated) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        Date latestDate = null;
        try {
            latestDate = df.parse(dateCreated);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateCreated;
        }
        if ((int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60 * 24)) > 0) {
            return (int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60 * 24)) + "";
        } else {
            if ((int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60)) > 0) {
                return (int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60 * 60)) + "";
            } else {
                if ((int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60)) != 0) {
                    return (int) ((currentDate.getTime() - latestDate.getTime()) / (1000 * 60)) + "";
                } else {
                    return "刚刚";
                }
            }
        }
    }

}
