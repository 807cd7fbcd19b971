/*
 * Provides two helpers: one builds and shows a single-button alert dialog and returns its builder,
 * the other splits a string into key/value pairs in a JSON object.
 */
package com.ralreria.center.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

public class DialogUtil {
    public static AlertDialog.Builder showAlertDialog(Context context,
            String title, String message, int icon,
            DialogInterface.OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", l);
        builder.show();

        return builder;
    }

    public static JSONObject parseKeyValues(String string, String separator) {
        JSONObject params = new JSONObject();
        try {
            for (String s : string.split(separator)) {
                // The separator goes to String.split and so is a regular expression. The value is
                // everything after the first '=', so a=b=c gives key a and value b=c. A piece with
                // no '=' makes substring throw, which ends parsing but keeps the pairs already
                // read.
                String[] keyValue = s.split("=");
                params.put(keyValue[0],
                        s.substring(keyValue[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
}
