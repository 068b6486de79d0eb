/*
 * Turns a byte count into a short label using 1024-based units, with one decimal place and a US
 * locale so the separator is always a dot.
 */
package app.chat.source

import java.util.Locale

object FileSizeFormatter {
    fun formatBytes(bytes: Long): String {
        if (bytes < 0L) return "0B"
        val d = bytes.toDouble()
        if (d < 1024.0) return "${bytes}B"
        // For example, 1536 bytes becomes 1.5 and prints as 1.5KB, while any negative count prints
        // 0B.
        if (d < 1024.0 * 1024.0) return formatScaled(d / 1024.0, "KB")
        if (d < 1024.0 * 1024.0 * 1024.0) return formatScaled(d / (1024.0 * 1024.0), "MB")
        if (d < 1024.0 * 1024.0 * 1024.0 * 1024.0) return formatScaled(d / (1024.0 * 1024.0 * 1024.0), "GB")
        return formatScaled(d / (1024.0 * 1024.0 * 1024.0 * 1024.0), "TB")
    }

    fun formatScaled(
        value: Double,
        suffix: String,
    ): String {
        return String.format(Locale.US, "%.1f%s", value, suffix)
    }
}
