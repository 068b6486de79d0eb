package app.format

import java.util.Locale

object DurationFormatter {
    
    // The hours field is shown when the total duration or the position reaches one hour.
    fun formatDuration(durationMs: Long, totalDurationMs: Long): String {
        val dur = durationMs.coerceAtLeast(0L)
        val total = totalDurationMs.coerceAtLeast(0L)
        val totalSeconds = dur / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        
        // The layout follows the total unless the position itself reaches an hour, so both labels get the same width. For
        // example, 65000 ms reads 00:01:05 against a two-hour total and 01:05 against ten minutes.
        return if (total >= 3600 * 1000 || hours > 0) {
            String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
        }
    }
}
