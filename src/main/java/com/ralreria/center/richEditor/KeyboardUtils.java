/*
 * Hides or shows the soft keyboard for a given EditText through InputMethodManager.
 */
package com.ralreria.center.richEditor;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Context context,EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyboard(Context context,EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// After requesting the keyboard for editText, a forced toggle is also issued;
		// toggleSoftInput flips the current keyboard state rather than only showing it.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

}
