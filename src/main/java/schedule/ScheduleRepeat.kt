package schedule

/**
 * How often a scheduled task runs, as the edit form offers it. ONCE is the "at" kind, INTERVAL the
 * "every" kind; the others are cron schedules told apart by their day fields.
 */
enum class ScheduleRepeat {
    ONCE,
    INTERVAL,
    DAILY,
    EVERY_2_DAYS,
    WEEKLY,
    BIWEEKLY,
    MONTHLY;

    companion object {
        /**
         * Reads a task's schedule kind and cron expression ("minute hour day-of-month month
         * day-of-week"). A day-of-month step of 2 is EVERY_2_DAYS and of 14 BIWEEKLY, a set
         * day-of-week WEEKLY, a fixed day-of-month MONTHLY, anything else DAILY.
         */
        fun fromSchedule(kind: String?, cron: String?): ScheduleRepeat {
            val k = kind?.trim()?.lowercase().orEmpty()
            if (k == "at" || k == "once") return ONCE
            if (k.startsWith("every") || k.startsWith("interval")) return INTERVAL
            val fields = cron?.trim()?.split(Regex("\\s+")).orEmpty()
            if (fields.size < 5) return DAILY
            val dayOfMonth = fields[2]
            val dayOfWeek = fields[4]
            return when {
                dayOfMonth == "*/2" -> EVERY_2_DAYS
                dayOfMonth == "*/14" -> BIWEEKLY
                dayOfWeek != "*" -> WEEKLY
                dayOfMonth.isNotEmpty() && dayOfMonth.all { it.isDigit() } -> MONTHLY
                else -> DAILY
            }
        }
    }
}
