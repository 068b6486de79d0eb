/*
 * Turns a FriendlyTime into display text. Just now uses a fixed string, minutes and hours use
 * plural resources with the count as both quantity and format argument, and anything older becomes
 * a numeric year-month-day with month and day padded to two digits.
 */
package app.common.ids

import android.content.Context
import com.cybetor.core.models.resource.FriendlyTime

fun FriendlyTime.formatRelativeTime(context: Context): String {
  return when (this) {
    FriendlyTime.JustNow -> context.getString(ResourceIds.justNow)

    is FriendlyTime.MinutesAgo ->
      context.resources.getQuantityString(
        StringIds.secondaryStringId,
        minutes,
        minutes,
      )

    is FriendlyTime.HoursAgo ->
      context.resources.getQuantityString(StringIds.primaryStringId, hours, hours)

    is FriendlyTime.AbsoluteDate -> "%d-%02d-%02d".format(year, month, day)
  }
}
