/*
 * Exercises ScheduleRepeat and TaskFormatter. Together they turn a scheduled task's kind, cron
 * expression or one-off time into a repeat kind, an HH:mm time of day and a delivery channel name.
 */
package schedule

import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

class TaskFormatterTest {
    @Test
    fun repeatKindIsReadFromKindThenCronDayFields() {
        // The kind is trimmed and matched without regard to case, and for a one-off kind the cron
        // expression is ignored.
        assertEquals(ScheduleRepeat.ONCE, ScheduleRepeat.fromSchedule(" AT ", "0 9 * * 1"))
        assertEquals(ScheduleRepeat.INTERVAL, ScheduleRepeat.fromSchedule("every_seconds", null))
        assertEquals(ScheduleRepeat.EVERY_2_DAYS, ScheduleRepeat.fromSchedule("cron", "0 9 */2 * *"))
        assertEquals(ScheduleRepeat.BIWEEKLY, ScheduleRepeat.fromSchedule("cron", "0 9 */14 * *"))
        // A day-of-week list means WEEKLY, and the doubled space shows that cron fields split on
        // runs of whitespace.
        assertEquals(ScheduleRepeat.WEEKLY, ScheduleRepeat.fromSchedule("cron", "0  9 * * 1,3"))
        assertEquals(ScheduleRepeat.MONTHLY, ScheduleRepeat.fromSchedule("cron", "0 9 15 * *"))
        assertEquals(ScheduleRepeat.DAILY, ScheduleRepeat.fromSchedule("cron", "0 9 * * *"))
        // With no kind and only two cron fields, the result falls back to DAILY.
        assertEquals(ScheduleRepeat.DAILY, ScheduleRepeat.fromSchedule(null, "0 9"))
    }

    @Test
    fun timeOfDayComesFromAtTimeForOneOffTasksElseFromCron() {
        val saved = TimeZone.getDefault()
        // The expected times assume the default zone is UTC, so it is pinned here and restored in
        // finally to leave other tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("08:30", TaskFormatter.formatTimeText(CreationScheduleTaskItem(scheduleKind = "at", atTime = "2026-01-01T08:30:00Z")))
            assertEquals("", TaskFormatter.formatTimeText(CreationScheduleTaskItem(scheduleKind = "at", atTime = "tomorrow")))
            assertEquals("09:05", TaskFormatter.formatTimeText(CreationScheduleTaskItem(scheduleKind = "cron", cronExpr = " 5 9 * * *")))
            // Hour 24 is out of range, so the text is empty, just as it is for the unparseable
            // atTime above.
            assertEquals("", TaskFormatter.formatTimeText(CreationScheduleTaskItem(scheduleKind = "cron", cronExpr = "0 24 * * *")))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun channelNamesAndTheDefaultDelivery() {
        assertEquals("Telegram", TaskFormatter.getChannelName(" TELEGRAM "))
        assertEquals("Altavik", TaskFormatter.getChannelName("altavik"))
        assertEquals("xmpp", TaskFormatter.getChannelName("xmpp"))
        assertTrue(TaskFormatter.isDefaultChannel(null) && TaskFormatter.isDefaultChannel(" Altavik "))
    }
}
