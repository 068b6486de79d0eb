package com.cybetor.core.models.resource

/**
 * Formats a byte count with binary (1024) unit boundaries and the labels B/KB/MB/GB/TB.
 * Zero or negative byte counts render as an empty string.
 */
object ResourceSizeFormatter {
    private const val BYTES_PER_KB = 1024L
    private const val BYTES_PER_MB = 1024L * BYTES_PER_KB
    private const val BYTES_PER_GB = 1024L * BYTES_PER_MB
    private const val BYTES_PER_TB = 1024L * BYTES_PER_GB

    /**
     * Each unit starts exactly at its boundary: 1023 gives "1023B", 1024 gives "1.0KB", 1536 gives
     * "1.5KB". Plain bytes never get decimals.
     */
    fun format(bytes: Long, decimalDigits: Int = 1): String {
        if (bytes <= 0) return ""
        return when {
            bytes < BYTES_PER_KB -> "${bytes}B"
            bytes < BYTES_PER_MB -> "${formatDecimal(bytes / BYTES_PER_KB.toDouble(), decimalDigits)}KB"
            bytes < BYTES_PER_GB -> "${formatDecimal(bytes / BYTES_PER_MB.toDouble(), decimalDigits)}MB"
            bytes < BYTES_PER_TB -> "${formatDecimal(bytes / BYTES_PER_GB.toDouble(), decimalDigits)}GB"
            else -> "${formatDecimal(bytes / BYTES_PER_TB.toDouble(), decimalDigits)}TB"
        }
    }

    /** Format `value` to exactly [fractionDigits] decimal places using the default locale. */
    private fun formatDecimal(value: Double, fractionDigits: Int): String {
        // The decimal separator follows the default locale, so output can read "1,5KB".
        return "%.${fractionDigits}f".format(value)
    }
}
