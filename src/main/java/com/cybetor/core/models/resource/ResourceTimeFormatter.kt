/*
 * Turns an epoch-seconds timestamp into a FriendlyTime bucket: relative minutes or hours within
 * the last day, otherwise a calendar date in the given time zone.
 */
package com.cybetor.core.models.resource

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * "Last updated" formatting for a timestamp in epoch seconds.
 *
 * A non-positive timestamp renders [FriendlyTime.JustNow], and future timestamps are clamped
 * to "just now".
 */
object ResourceTimeFormatter {
    fun friendlyTime(
        secondsTimestamp: Long,
        nowMs: Long = System.currentTimeMillis(),
        timeZone: TimeZone = TimeZone.getDefault(),
    ): FriendlyTime {
        if (secondsTimestamp <= 0L) return FriendlyTime.JustNow

        // The millisecond clock is cut to seconds before subtracting, and integer division floors;
        // e.g. now 1_000_000_000 ms and timestamp 996_400 s give 3600 s, 60 minutes, then
        // HoursAgo(1).
        val diffMinutes = (nowMs / 1000 - secondsTimestamp).coerceAtLeast(0L) / 60
        val minutes = diffMinutes.toInt()
        val hours = minutes / 60

        return when {
            minutes < 1 -> FriendlyTime.JustNow
            minutes < 60 -> FriendlyTime.MinutesAgo(minutes)
            hours < 24 -> FriendlyTime.HoursAgo(hours)
            else -> {
                val cal = Calendar.getInstance(timeZone).apply {
                    time = Date(secondsTimestamp * 1000)
                }
                // Calendar.MONTH is zero-based, hence the +1 to give months 1 to 12.
                FriendlyTime.AbsoluteDate(
                    year = cal.get(Calendar.YEAR),
                    month = cal.get(Calendar.MONTH) + 1,
                    day = cal.get(Calendar.DAY_OF_MONTH),
                )
            }
        }
    }
}
