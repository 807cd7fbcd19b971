/*
 * On a notification-click broadcast, shows a toast and launches the Intent carried in the
 * realIntent extra.
 */
package com.ralreria.center.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralreria.center.util.ToastUtil;

/**
 * 通知广播接收器，启动通知携带的Intent
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showToast(context, "通知被点击了", Toast.LENGTH_SHORT);
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent == null) {
            return;
        }
        ComponentName component = realIntent.resolveActivity(context.getPackageManager());
        // The carried intent is started only when it resolves to an activity inside this app's own
        // package; otherwise nothing launches.
        if (component == null || !context.getPackageName().equals(component.getPackageName())) {
            return;
        }
        realIntent.setComponent(component);
        // The URI permission grant flags are cleared, so starting the activity passes on no read,
        // write, persistable or prefix grant; all other flags are kept.
        realIntent.setFlags(realIntent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        context.startActivity(realIntent);
    }
}
