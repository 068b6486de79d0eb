/*
 * Reads the UMENG_CHANNEL value from the app's manifest meta-data and returns DEFAULT_CHANNEL only
 * when the package lookup throws.
 */
package com.fenvetra.tiangong.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Util {

    //友盟的渠道，默认是 innertest
    static final String DEFAULT_CHANNEL = "innertest";

    //获取渠道名称
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData.getString("UMENG_CHANNEL");
            // AF_STORE only feeds the debug log below; the returned value depends on UMENG_CHANNEL
            // alone.
            String apStore = info.metaData.getString("AF_STORE");
            Log.d("MainApplication", "channel = " + channel + " apStore = " + apStore);
            // Bundle.getString yields null when the key is absent, so callers can receive null
            // rather than the default.
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("MainApplication", "使用了默认的 channel = " + DEFAULT_CHANNEL);
            return DEFAULT_CHANNEL;
        }
    }
}
