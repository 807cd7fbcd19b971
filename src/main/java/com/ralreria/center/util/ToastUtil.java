package com.ralreria.center.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps one static Toast, so later calls only change its text; the first call's context and
 * duration stay in effect.
 */
public class ToastUtil {

  private static Toast toast;

  public static void showToast(Context ctx, CharSequence content, int duration) {
	  if (toast == null) {
		  toast = Toast.makeText(ctx, content, duration);
	  } else {
		toast.setText(content);
	  }
	  toast.show();
  }
}
