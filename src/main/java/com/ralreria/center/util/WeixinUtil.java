/*
 * Reports whether the package com.tencent.mm is installed, using UserManager.isAppInstalled.
 */
package com.ralreria.center.util;

import android.content.Context;

public class WeixinUtil {

	/**
	 * 是否安装了微信
	 */
	public static boolean isWeixinInstalled(Context context) {
		return UserManager.isAppInstalled(context, "com.tencent.mm");
	}
}
