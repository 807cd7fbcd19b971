/*
 * Shows toast messages through one shared Toast, so repeated calls update the visible text instead
 * of queuing new toasts.
 */
package com.ralreria.center.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    /**
     * 显示Toast
     *
     * @param context      上下文
     * @param msg          显示的信息
     * @param showDuration 显示时长
     */
    public static void showToast(Context context, CharSequence msg, int showDuration) {
        if (toast == null) {
            // The first call fixes the toast's context and duration. Later calls only change the
            // text, so their context and showDuration are not used.
            toast = Toast.makeText(context, msg, showDuration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
