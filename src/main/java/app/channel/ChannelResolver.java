/*
 * Turns a channel code into a resource id from ResourceIds through one shared INSTANCE,
 * normalizing the code with TaskFormatter first.
 */
package app.channel;

import scheduledtasks.ResourceIds;
import schedule.TaskFormatter;

/** Maps a channel code to its resource id. */
public final class ChannelResolver {

    public static final ChannelResolver INSTANCE = new ChannelResolver();

    public int toChannelId(String code) {
        // The switch sees only the normalized code; a null result would make the string switch
        // throw NullPointerException.
        String normalized = TaskFormatter.INSTANCE.normalizeChannel(code);
        switch (normalized) {
            case "telegram": return ResourceIds.channelTelegram;
            case "discord":  return ResourceIds.channelDiscord;
            case "dingtalk": return ResourceIds.channelDingtalk;
            case "gmail":    return ResourceIds.channelGmail;
            case "slack":    return ResourceIds.channelSlack;
            case "google_drive": return ResourceIds.channelGoogleDrive;
            case "feishu":   return ResourceIds.channelFeishu;
            case "line":     return ResourceIds.channelLine;
            case "qq":       return ResourceIds.channelQq;
            // The code altavik maps to channelApp, not to a field named after it.
            case "altavik":  return ResourceIds.channelApp;
            case "whatsapp": return ResourceIds.channelWhatsapp;
            case "wechat":   return ResourceIds.channelWechat;
            // Every code not listed above falls back to channelOther.
            default:         return ResourceIds.channelOther;
        }
    }
}
