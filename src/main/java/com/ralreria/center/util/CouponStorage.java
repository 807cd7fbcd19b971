/*
 * Keeps a process-wide copy of the most recently fetched coupon list.
 */
package com.ralreria.center.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存最近一次获取的礼券列表
 */
public class CouponStorage {
	private static final List<Object> coupons = new ArrayList<Object>();

	public static synchronized void save(List<?> list) {
		// Cleared first so each save replaces the list; null leaves it empty.
		coupons.clear();
		if (list != null) {
			coupons.addAll(list);
		}
	}
}
