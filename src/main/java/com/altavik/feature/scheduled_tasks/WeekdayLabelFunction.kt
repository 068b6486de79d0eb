/*
 * Wraps the activity's weekdayLabel as an (Int) -> String object, so it can be passed where a
 * plain function is expected.
 */
package com.altavik.feature.scheduled_tasks

/**
 * Function reference to [ScheduledTaskEditActivity.weekdayLabel] on [receiver].
 */
class WeekdayLabelFunction(
    private val receiver: ScheduledTaskEditActivity
) : (Int) -> String {
    override fun invoke(weekday: Int): String {
        return receiver.weekdayLabel(weekday)
    }
}
