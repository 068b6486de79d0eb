// Stand-in for the JPush SDK's NotificationMessage (cn.jpush.android, not served here): a
// status-bar notification as handed to a JPushMessageReceiver.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId = "";
    public String notificationTitle = "";
    public String notificationContent = "";
    public String notificationExtras = "";
    public int notificationType;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='"
                + notificationExtras + "', notificationType=" + notificationType + "}";
    }
}
