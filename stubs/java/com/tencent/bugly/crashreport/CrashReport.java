// A plain stand-in of the Bugly crash-report SDK (com.tencent.bugly), not rebuilt: the real one
// reports to its maker's servers. It keeps the settings it is given and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static Context appContext;
    private static String appId;
    private static boolean debug;

    public static void initCrashReport(Context context, String id, boolean isDebug) {
        appContext = context.getApplicationContext();
        appId = id;
        debug = isDebug;
    }
}
