/*
 * Renders nullable values for log lines, turning null or blank input into "unavailable" and free
 * text into its length and hashCode.
 */
package app.chatv2.landemex

// Long values or values with unusual characters are only logged as length and hash.
internal fun formatSafeText(value: String?): String = value?.takeIf { it.isNotBlank() }?.let { if (it.length <= 80 && it.all { ch -> ch.isLetterOrDigit() || ch in "_./-" }) it else "len=${it.length},hash=${it.hashCode()}" } ?: "unavailable"

internal fun formatBoolean(value: Boolean?): String = value?.toString() ?: "unavailable"

internal fun formatNumber(value: Number?): String = value?.toString() ?: "unavailable"

/**
 * Unlike formatSafeText, this always hashes, so "ok" is logged as len=2 with its hash.
 */
internal fun formatText(value: String?): String = value?.takeIf { it.isNotBlank() }?.let { "len=${it.length},hash=${it.hashCode()}" } ?: "unavailable"

/**
 * Shows at most six entries, with blank ones shown as "unavailable".
 */
internal fun formatTokens(values: List<StringValue>): String = values.take(6).joinToString(",") { previewSafeText(it.value) }.ifEmpty { "unavailable" }

/**
 * Shows at most eight entries, and a null or empty list gives "unavailable".
 */
internal fun formatStrings(values: List<String>?): String = values?.takeIf { it.isNotEmpty() }?.take(8)?.joinToString(",") { formatSafeText(it) } ?: "unavailable"

internal fun tokens(vararg values: String): List<StringValue> = values.map { StringValue.create(it) }

internal fun previewSafeText(value: String?): String = formatSafeText(value)
