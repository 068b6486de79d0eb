/*
 * Maps each delivery channel to a drawable resource id taken from the scheduled-tasks module's
 * generated R class, exposed as static ints so callers read them without an instance.
 */
package scheduledtasks;

import com.altavik.feature.scheduled_tasks.R;

/** Icons of the channels a scheduled task can deliver to. */
public abstract class ResourceIds {
    /**
     * Each field is copied from R when the class is first initialized; the fields are not final,
     * so an assignment anywhere replaces that icon for every later reader.
     */
    public static int channelTelegram = R.drawable.scheduled_channel_telegram;
    public static int channelDiscord = R.drawable.scheduled_channel_discord;
    public static int channelDingtalk = R.drawable.scheduled_channel_dingtalk;
    public static int channelGmail = R.drawable.scheduled_channel_gmail;
    public static int channelSlack = R.drawable.scheduled_channel_slack;
    public static int channelGoogleDrive = R.drawable.scheduled_channel_google_drive;
    public static int channelFeishu = R.drawable.scheduled_channel_feishu;
    public static int channelLine = R.drawable.scheduled_channel_line;
    public static int channelQq = R.drawable.scheduled_channel_qq;
    public static int channelApp = R.drawable.scheduled_channel_app;
    public static int channelWhatsapp = R.drawable.scheduled_channel_whatsapp;
    public static int channelWechat = R.drawable.scheduled_channel_wechat;
    public static int channelOther = R.drawable.scheduled_channel_other;
}
