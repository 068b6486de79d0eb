package schedule

import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

/** Text helpers of the scheduled task screens: channel names and the time of day of a task. */
object TaskFormatter {

    private const val APP_CHANNEL = "altavik"

    private val channelNames = mapOf(
        "telegram" to "Telegram",
        "discord" to "Discord",
        "dingtalk" to "DingTalk",
        "gmail" to "Gmail",
        "slack" to "Slack",
        "google_drive" to "Google Drive",
        "feishu" to "Feishu",
        "line" to "LINE",
        "qq" to "QQ",
        "whatsapp" to "WhatsApp",
        "wechat" to "WeChat",
    )

    /** The name the app's own channel is shown under. */
    fun appName(): String = "Altavik"

    /** Trimmed and lower-cased; null gives "". */
    fun normalizeChannel(code: String?): String = code?.trim()?.lowercase().orEmpty()

    fun isAltavikChannel(type: String?): Boolean = normalizeChannel(type) == APP_CHANNEL

    /** The app channel, or no channel at all, is the default delivery. */
    fun isDefaultChannel(type: String?): Boolean = normalizeChannel(type).let { it.isEmpty() || it == APP_CHANNEL }

    /** Display name of a channel type; an unknown type is shown as it is. */
    fun getChannelName(type: String?): String {
        val normalized = normalizeChannel(type)
        if (normalized == APP_CHANNEL) return appName()
        return channelNames[normalized] ?: type.orEmpty()
    }

    /**
     * "HH:mm" of a task: from at_time (in the device zone) for a one-off task, else from the cron
     * minute and hour fields. "" when neither can be read.
     */
    fun formatTimeText(item: CreationScheduleTaskItem): String {
        val atTime = item.atTime
        if (ScheduleRepeat.fromSchedule(item.scheduleKind, item.cronExpr) == ScheduleRepeat.ONCE && !atTime.isNullOrBlank()) {
            return runCatching {
                val time = Instant.parse(atTime).atZone(ZoneId.systemDefault())
                "%02d:%02d".format(Locale.ROOT, time.hour, time.minute)
            }.getOrDefault("")
        }
        val fields = item.cronExpr.trim().split(Regex("\\s+"))
        if (fields.size < 2) return ""
        val minute = fields[0].toIntOrNull() ?: return ""
        val hour = fields[1].toIntOrNull() ?: return ""
        if (minute !in 0..59 || hour !in 0..23) return ""
        return "%02d:%02d".format(Locale.ROOT, hour, minute)
    }
}
