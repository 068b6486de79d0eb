package helper

import android.content.Context
import com.fenvetra.tiangong.R
import java.time.Clock
import java.time.Instant
import java.time.LocalDate

/** Section titles of the scheduled task runs list, from a run's ISO-8601 time. */
object RunTimeFormatter {
    /**
     * "Today" or "Yesterday" in the clock's zone, otherwise the date (2026-12-01). A missing or
     * unreadable time gives an empty title.
     */
    fun formatRunTime(context: Context, time: String?, clock: Clock): String {
        val instant = time?.takeIf { it.isNotBlank() }
            ?.let { runCatching { Instant.parse(it) }.getOrNull() }
            ?: return ""
        val date = instant.atZone(clock.zone).toLocalDate()
        val today = LocalDate.now(clock)
        return when (date) {
            today -> context.getString(R.string.features_run_today)
            today.minusDays(1) -> context.getString(R.string.features_run_yesterday)
            else -> date.toString()
        }
    }
}
