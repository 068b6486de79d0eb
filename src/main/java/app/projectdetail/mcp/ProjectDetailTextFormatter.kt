/*
 * Turns loosely formatted date, file and email strings into display text. The date methods try
 * several parsers in a fixed order: offset date-time, instant, local date-time in the system zone,
 * and in parseDateTime a dash-separated pattern. When nothing parses, most of them return the raw
 * text. The file methods map a content type, file type or extension to an extension or label
 * through ordered substring checks, so the check order decides any overlap. The email helpers
 * share one regex, and the object holds only immutable formatters.
 */
package app.projectdetail.mcp

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object ProjectDetailTextFormatter {
    /**
     * Blank or null input gives "-". Parsed values come out as "yyyy-MM-dd HH:mm" in their own
     * offset, or in the system zone for an instant. A plain date stays a date, and unparseable
     * text comes back trimmed.
     */
    fun normalizeDateText(raw: String?): String {
        val value = raw?.trim().orEmpty()
        if (value.isBlank()) return "-"

        val offsetParsed = parseOffsetDateTime(value)?.format(DATE_TIME_MINUTES)
        if (offsetParsed != null) return offsetParsed

        val instantParsed = runCatching {
            Instant.parse(value).atZone(ZoneId.systemDefault()).format(DATE_TIME_MINUTES)
        }.getOrNull()
        if (instantParsed != null) return instantParsed

        val localDateTimeParsed = runCatching {
            LocalDateTime.parse(value).format(DATE_TIME_MINUTES)
        }.getOrNull()
        if (localDateTimeParsed != null) return localDateTimeParsed

        val localDateParsed = runCatching {
            LocalDate.parse(value).toString()
        }.getOrNull()
        if (localDateParsed != null) return localDateParsed

        return value
    }

    fun fileExtension(
        contentType: String?,
        fileType: String?,
        extension: String?,
    ): String {
        val fromExtension = extension?.trim().orEmpty().trimStart('.')
        if (fromExtension.isNotBlank()) return fromExtension

        val fromType = fileType?.trim().orEmpty().trimStart('.')
        val normalizedType = contentType?.trim().orEmpty().lowercase(Locale.US)
        // A file type of "file" counts as generic and falls through to the content-type checks.
        if (fromType.isNotBlank() && fromType != "file") return fromType
        if (normalizedType.contains("folder") || fromType.equals("folder", ignoreCase = true)) return "folder"
        if (normalizedType.contains("pdf")) return "pdf"
        // Media types use their subtype, so "image/jpeg" gives "jpeg". The default applies only
        // when the type ends in a slash.
        if (normalizedType.startsWith("image/")) return normalizedType.substringAfterLast('/').ifBlank { "png" }
        if (normalizedType.startsWith("video/")) return normalizedType.substringAfterLast('/').ifBlank { "mp4" }
        if (normalizedType.startsWith("audio/")) return normalizedType.substringAfterLast('/').ifBlank { "mp3" }
        // Spreadsheet and presentation run before document, so Office Open XML types, which all
        // contain "document", give xlsx or pptx rather than docx.
        if (normalizedType.contains("spreadsheet") || normalizedType.contains("excel")) return "xlsx"
        if (normalizedType.contains("presentation") || normalizedType.contains("powerpoint")) return "pptx"
        if (normalizedType.contains("document") || normalizedType.contains("word")) return "docx"
        // Takes the subtype, then the part after its first dot if it has one. So "application/zip"
        // gives "zip", "application/x.custom" gives "custom", and a blank type gives "unknown".
        return normalizedType.substringAfterLast('/').substringAfter('.').ifBlank { "unknown" }
    }

    fun fileTypeLabel(
        contentType: String?,
        fileType: String?,
    ): String {
        val normalizedType = contentType?.trim().orEmpty().lowercase(Locale.US)
        val normalizedFileType = fileType?.trim().orEmpty()
        if (normalizedType.isBlank() && normalizedFileType.isBlank()) return "-"
        if (normalizedType.contains("pdf")) return "PDF"
        if (normalizedType.startsWith("image/")) return "Image"
        if (normalizedType.startsWith("video/")) return "Video"
        if (normalizedType.startsWith("audio/")) return "Audio"
        if (normalizedType.contains("folder") || normalizedFileType.equals("folder", ignoreCase = true)) return "Folder"
        if (normalizedType.contains("spreadsheet") || normalizedType.contains("excel")) return "Spreadsheet"
        if (normalizedType.contains("presentation") || normalizedType.contains("powerpoint")) return "Presentation"
        if (normalizedType.contains("document") || normalizedType.contains("word")) return "Document"
        return if (normalizedFileType.isNotBlank()) {
            normalizedFileType.trimStart('.').uppercase(Locale.US)
        } else {
            normalizedType.substringAfterLast('/').uppercase(Locale.US)
        }
    }

    fun formatDateRange(
        start: String,
        end: String,
        timezone: String,
    ): String {
        // If either end fails to parse, the raw non-blank values are joined with " - ". If both
        // are blank, the result is an empty string.
        val startTime = parseDateTime(start) ?: return listOf(start, end).filter { it.isNotBlank() }.joinToString(" - ")
        val endTime = parseDateTime(end) ?: return listOf(start, end).filter { it.isNotBlank() }.joinToString(" - ")
        // Uses the part after the first slash, so "Asia/Tokyo" gives "Tokyo" and "UTC" stays
        // "UTC". A blank zone adds no suffix.
        val timezoneLabel = timezone.substringAfter('/').takeIf { it.isNotBlank() }
        val suffix = timezoneLabel?.let { " ($it, Time)" }.orEmpty()
        // Only the start's date is shown. Both times print in their own parsed offsets and are not
        // converted to the given zone.
        return "${startTime.format(DATE_LONG)} · ${startTime.format(TIME_12H)} - ${endTime.format(TIME_12H)}$suffix"
    }

    fun formatIso(value: OffsetDateTime): String =
        value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US))

    fun formatTime(raw: String): String {
        return parseDateTime(raw)
            ?.format(TIME_24H)
            ?: raw
    }

    fun formatDateWithWeekday(
        raw: String,
        weekdayLabel: (Int) -> String,
    ): String {
        val parsed = parseDateTime(raw) ?: return raw
        // dayOfWeek.value uses ISO numbering, 1 for Monday through 7 for Sunday, so weekdayLabel
        // must cover that range.
        val weekday = weekdayLabel(parsed.dayOfWeek.value)
        return "${parsed.format(DATE_SLASH)}（$weekday）"
    }

    fun formatTimeForTimezone(
        raw: String,
        timezone: String,
    ): String {
        // Parses in the same order as parseDateTime but skips the dash pattern and does not trim,
        // so surrounding spaces return the raw text.
        val parsed = parseOffsetDateTime(raw)
            ?: runCatching { Instant.parse(raw).atOffset(ZoneOffset.UTC) }.getOrNull()
            ?: runCatching { LocalDateTime.parse(raw).atZone(ZoneId.systemDefault()).toOffsetDateTime() }.getOrNull()
            ?: return raw

        return when {
            // The timezone argument only selects UTC output. That path goes through the instant,
            // so any offset is shifted to Z with milliseconds; other zones keep the parsed offset.
            timezone.equals("UTC", ignoreCase = true) || parsed.offset == ZoneOffset.UTC -> {
                ISO_UTC.format(parsed.toInstant())
            }

            else -> parsed.format(ISO_OFFSET)
        }
    }

    fun driveRootOf(path: String?): String {
        // Trailing slashes are trimmed, then the first segment is returned: "a/b/" gives "a". A
        // path with no slash, or one that starts with a slash, gives "root.drive".
        val value = path?.trim().orEmpty().trimEnd('/')
        if (value.isBlank()) return "root.drive"
        val index = value.indexOf('/')
        return if (index > 0) value.substring(0, index) else "root.drive"
    }

    /**
     * Returns trimmed matches in first-seen order with duplicates dropped. The regex needs a dot
     * and at least two letters after the domain.
     */
    fun extractEmails(raw: String): List<String> =
        EMAIL_REGEX.findAll(raw)
            .map { it.value.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .toList()

    fun isEmailAddress(raw: String): Boolean = EMAIL_REGEX.matches(raw.trim())

    fun containsNewRecipient(raw: String): Boolean {
        val tokens = raw
            .replace(Regex("[,;，；\\s]+"), " ")
            .split(' ')
            .map { it.trim() }
            .filter { it.isNotBlank() }
        if (tokens.isEmpty()) return false

        val emailRecipients = extractEmails(raw).toSet()
        // True when some token, with brackets and quotes stripped, contains @ but is not among the
        // regex matches, for example a host without a dotted domain. Tokens without @ never count.
        return tokens.any { token ->
            val stripped = token.trim('<', '>', '"', '\'')
            stripped.contains('@') && stripped !in emailRecipients
        }
    }

    /**
     * Trims first, and blank input gives null. An instant lands at UTC here, unlike
     * normalizeDateText, which moves it to the system zone.
     */
    fun parseDateTime(raw: String): OffsetDateTime? {
        val value = raw.trim()
        if (value.isBlank()) return null

        parseOffsetDateTime(value)?.let { return it }

        runCatching { Instant.parse(value).atOffset(ZoneOffset.UTC) }
            .getOrNull()
            ?.let { return it }

        runCatching {
            LocalDateTime.parse(value)
                .atZone(ZoneId.systemDefault())
                .toOffsetDateTime()
        }.getOrNull()?.let { return it }

        // As a last resort, accepts "yyyy-MM-dd-HH:mm", with a dash between date and time, read in
        // the system zone.
        return runCatching {
            LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm", Locale.US))
                .atZone(ZoneId.systemDefault())
                .toOffsetDateTime()
        }.getOrNull()
    }

    private fun parseOffsetDateTime(value: String): OffsetDateTime? =
        runCatching { OffsetDateTime.parse(value) }.getOrNull()

    private val EMAIL_REGEX = Regex("[A-Za-z0-9+_.%-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
    private val DATE_TIME_MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US)
    private val DATE_LONG = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)
    private val DATE_SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.US)
    private val TIME_24H = DateTimeFormatter.ofPattern("HH:mm", Locale.US)
    private val TIME_12H = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
    private val ISO_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
    /**
     * An Instant has no calendar fields, so this formatter needs withZone(UTC) or formatting
     * throws.
     */
    private val ISO_UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .withZone(ZoneOffset.UTC)
}
