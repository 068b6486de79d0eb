/*
 * Turns a schedule card payload into notification title and body text, with localized phrases for
 * one-off times, intervals and simple five-field cron expressions. The body comes from
 * describeSchedule, which picks a phrase by scheduleType and falls back to the payload's
 * scheduleText and then its summary when the phrase is blank. The title shows the next run time if
 * one is given, else the payload title or task name. Strings come from an optional
 * StringFormatter, which create() builds by localizing through AppLocaleManager. Times are shifted
 * to zoneId and printed as yyyy-MM-dd HH:mm.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat3.CardPayload.SchedulePayload
import app.common.ids.AppLocaleManager
import app.common.ids.R
import app.projectdetail2.ProjectDetailScheduleText
import app.projectdetail2.StringFormatter
import com.zallerio.lib.toolkit.App
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class ScheduleFormatter(
    private val resources: StringFormatter? = null,
    private val zoneId: ZoneId = ZoneId.systemDefault(),
) {

    fun toNotification(payload: SchedulePayload): ProjectDetailScheduleText {
        // Without a string source the raw payload texts are used as they are.
        if (resources == null) {
            return ProjectDetailScheduleText(title = payload.title, body = payload.summary)
        }
        return ProjectDetailScheduleText(title = resolveTitle(payload), body = describeSchedule(payload))
    }

    /**
     * Example: "30 9 * * *" reads minute 30 and hour 9, giving "09:30", then the every-day label
     * plus " 09:30". Returns "" when there are fewer than five fields or minute or hour is not a
     * plain integer.
     */
    fun cronToText(cron: String): String {
        val fields = cron.trim().split(Regex("\\s+"))
        if (fields.size < 5) return ""
        val minute = fields[0].toIntOrNull() ?: return ""
        val hour = fields[1].toIntOrNull() ?: return ""
        val time = String.format("%02d:%02d", hour, minute)
        val dayOfMonth = fields[2]
        val dayOfWeek = fields[4]

        if (dayOfMonth == "*" && dayOfWeek == "*") {
            return listOf(getString(R.string.schedule_cron_every_day), time).joinToString(" ")
        }
        if (dayOfMonth == "*/2") {
            return listOf(getString(R.string.schedule_cron_every_two_days), time).joinToString(" ")
        }
        if (dayOfMonth != "*") {
            return listOf(getString(R.string.schedule_cron_day_of_month), dayOfMonth, time).joinToString(" ")
        }
        if (dayOfWeek == "1-5") {
            return listOf(getString(R.string.schedule_cron_weekdays), time).joinToString(" ")
        }
        if (dayOfWeek != "*") {
            // Blank parts are dropped so an unreadable weekday list leaves just the time.
            return listOf(describeWeekdays(dayOfWeek), time).filter { it.isNotBlank() }.joinToString(" ")
        }
        return ""
    }

    private fun describeSchedule(payload: SchedulePayload): String {
        val fallback = payload.scheduleText.orEmpty()
        // Trimmed and lowercased with Locale.US, so " Cron " matches "cron" in any device locale.
        return when (payload.scheduleType?.trim()?.lowercase(Locale.US)) {
            "at", "once" -> {
                val timeText = formatTimestamp(payload.runAt.orEmpty())
                timeText.ifBlank { fallback }
            }

            "every", "interval" -> {
                val intervalText = describeInterval(payload.intervalSeconds)
                intervalText.ifBlank { fallback }
            }

            "cron" -> {
                val cronText = cronToText(payload.cronExpression.orEmpty())
                cronText.ifBlank { fallback }
            }

            else -> fallback.ifBlank { payload.summary }
        }
    }

    private fun formatTimestamp(raw: String): String {
        if (raw.isBlank()) return ""
        // If the text cannot be parsed, the first 16 characters are kept with 'T' replaced by a
        // space.
        return parseDateTime(raw)?.format(timeFormat) ?: raw.take(16).replace('T', ' ')
    }

    // Tries the supported ISO-8601 forms in turn and converts the result to the configured zone.
    private fun parseDateTime(raw: String): ZonedDateTime? {
        return runCatching { Instant.parse(raw).atZone(zoneId) }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(raw).atZoneSameInstant(zoneId) }.getOrNull()
            ?: runCatching { ZonedDateTime.parse(raw).withZoneSameInstant(zoneId) }.getOrNull()
            ?: runCatching { LocalDateTime.parse(raw).atZone(zoneId) }.getOrNull()
    }

    /**
     * Integer division truncates: 5400 s gives 1 hour, 90 s gives 1 minute, and 30 s gives 0,
     * which formatCount turns into "" so the caller uses its fallback.
     */
    private fun describeInterval(seconds: Int?): String {
        val total = seconds ?: return ""
        if (total <= 0) return ""
        return when {
            total < 3600 -> formatCount(total / 60, R.string.schedule_interval_minutes)
            total < 86_400 -> formatCount(total / 3600, R.string.schedule_interval_hours)
            else -> formatCount(total / 86_400, R.string.schedule_interval_days)
        }
    }

    private fun formatCount(value: Int, unitRes: Int): String {
        if (value <= 0) return ""
        return "$value ${getString(unitRes)}"
    }

    /**
     * Returns "" when no StringFormatter was given.
     */
    private fun getString(@androidx.annotation.StringRes resId: Int, vararg args: Any): String {
        return resources?.getFormattedString(resId, *args).orEmpty()
    }

    /**
     * Items that are not plain integers (such as "1-3") or are outside 0..7 are dropped; "1,3"
     * becomes the Monday and Wednesday labels joined by ",".
     */
    private fun describeWeekdays(cronField: String): String {
        val items = cronField.split(",")
        val labels = items.mapNotNull { item ->
            val index = item.toIntOrNull()?.let(::weekdayLabelRes)
            index?.let(::describeIndex)
        }
        return labels.joinToString(",")
    }

    private fun describeIndex(index: Int): String {
        return getString(index)
    }

    /**
     * Both 0 and 7 map to Sunday, as in cron.
     */
    @androidx.annotation.StringRes
    private fun weekdayLabelRes(index: Int): Int? {
        return when (index) {
            0, 7 -> R.string.schedule_weekday_sunday
            1 -> R.string.schedule_weekday_monday
            2 -> R.string.schedule_weekday_tuesday
            3 -> R.string.schedule_weekday_wednesday
            4 -> R.string.schedule_weekday_thursday
            5 -> R.string.schedule_weekday_friday
            6 -> R.string.schedule_weekday_saturday
            else -> null
        }
    }

    /**
     * The next-run time is formatted and passed as the format argument of the title string.
     */
    private fun resolveTitle(payload: SchedulePayload): String {
        val raw = payload.nextRunAt.orEmpty().trim()
        return if (raw.isBlank()) {
            payload.title.ifBlank { payload.taskName }
        } else {
            getString(R.string.schedule_notification_title_with_time, formatTimestamp(raw))
        }
    }

    companion object {
        private val timeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

        /**
         * Each lookup localizes the app context at call time, so the current locale setting is
         * used.
         */
        fun create(): ScheduleFormatter {
            return ScheduleFormatter(resources = StringFormatter { resId, args ->
                AppLocaleManager.localize(App.INSTANCE).getString(resId, *args)
            })
        }
    }
}
