/*
 * Models a display time as a closed set of relative or absolute cases, so a `when` over them can
 * be exhaustive.
 */
package com.cybetor.core.models.resource

sealed class FriendlyTime {
    object JustNow : FriendlyTime()
    data class MinutesAgo(val minutes: Int) : FriendlyTime()
    data class HoursAgo(val hours: Int) : FriendlyTime()
    data class AbsoluteDate(val year: Int, val month: Int, val day: Int) : FriendlyTime()
}
