// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android, not served here): push is not
// connected in this build, so registration gives no id and settings are accepted and kept nowhere.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void setThirdPushEnable(Context context, boolean enable) {
    }

    public static void setNotificationCallBackEnable(Context context, boolean enable) {
    }

    public static void setBadgeNumber(Context context, int num) {
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
    }

    /** No push connection, so no registration id: always "". */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Clears the app's notifications from the status bar. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
