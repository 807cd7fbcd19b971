/*
 * Manages one app-wide loading dialog through static fields. createDialog builds a Dialog showing
 * a message, showDialog displays it and attaches a back-key listener, and dismissDialog closes it
 * if it is showing. The helper instance that createDialog returns holds no state of its own.
 * createDialog must come before showDialog, or nothing is shown.
 */
package com.ralreria.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralreria.center.R;

public class LoadingDialogHelper {
    public static Dialog dialog;
    public static TextView messageView;

    private LoadingDialogHelper() {
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static LoadingDialogHelper createDialog(Context context, String msg, boolean cancelable) {
        LoadingDialogHelper helper = new LoadingDialogHelper();
        // Each call replaces the static reference, so dismissDialog and the key listener only
        // reach the most recently created dialog.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.dialog_loading_with_words);
        messageView = (TextView) dialog.findViewById(R.id.tv_dialog_loading);
        messageView.setText(msg);
        return helper;
    }

    private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On back key-down the dialog is dismissed through dismissDialog, even if it was
            // created non-cancelable. Returning false lets the default key handling run as well.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
            }
            return false;
        }

    };

    public static void showDialog() {
        if (dialog != null) {
            dialog.show();
            dialog.setOnKeyListener(keyListener);
        }
    }

}
