/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a Chinese relative label in whole days, hours or
 * minutes before now.
 */
package com.ralreria.center.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {


	public static String timeAgo(String time) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Date now = new Date();// new Date()为获取当前系统时间

		Date then = null;
		try {
			then = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable string is returned as given.
			return time;
		}

		// Integer division truncates: 26 hours ago gives 1 day, 90 minutes gives 1 hour, under a
		// minute gives "just now".
		int days = (int) ((now.getTime() - then.getTime()) / (1000 * 60 * 60 * 24));
		if (days > 0) {
			return (days + "天前");
		}

		int hours = (int) ((now.getTime() - then.getTime()) / (1000* 60 * 60));
		if (hours > 0) {
			return (hours + "小时前");
		}

		int min = (int) ((now.getTime() - then.getTime()) / (1000 * 60));
		if (min == 0) {
			return ("刚刚");
		}
		return (min + "分钟前");
	}
}
