/*
 * Turns an input state into the ordered segments shown in the input: the state text, the typed and
 * reference segments, and skill chips without duplicate ids. The voice partial text is then
 * spliced in over the voice insertion range. A reference counts as one character in every offset.
 * The same file holds small formatters for durations, file sizes and playback time, and the
 * placeholder title lookup.
 */
package app.chat.input

import android.content.Context
import app.common.ids.ResourceIds
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Builds the segments shown in the input: the plain text, the segments, the hidden primary chip and the
 * remaining skill references, with the voice partial text inserted at the voice insertion range.
 */
internal fun AltavikInputState.buildSegments(): List<AltavikInputSegment> {
    val primaryReference = primarySkill
    val primaryChipReference =
        if (primaryReference != null && isTagHidden()) primaryReference else null
    // When non-null, the primary skill's id is filtered from both the segments and the skill
    // references, so no chip with that id is shown.
    val chipHiddenId = if (isTagHidden()) null else primaryReference?.id
    val plainText = joinPlainText(segments)
    val hasCustomSegmentText =
        segments.any { it.reference == null && it.text.isNotEmpty() }
    // The raw text becomes one leading plain segment unless it is empty, or the segments' own
    // non-reference text joins to exactly that text, in which case the segments already carry it.
    val showPlainText = text.isNotEmpty() && !(hasCustomSegmentText && plainText == text)
    val result = mutableListOf<AltavikInputSegment>()
    if (showPlainText) {
        result += AltavikInputSegment(text = text)
    }
    // With the plain text shown, only reference segments are kept, so the typed text does not
    // appear twice.
    val baseSegments = segments.filter { segment ->
        val referenceId = segment.reference?.id
        !(chipHiddenId != null && referenceId == chipHiddenId) &&
            (!showPlainText || segment.reference != null)
    }
    result += baseSegments
    if (primaryChipReference != null &&
        result.none { it.reference?.id == primaryChipReference.id }
    ) {
        result += AltavikInputSegment(reference = primaryChipReference)
    }
    // Each skill reference is added only if no segment with the same id exists yet, keeping one
    // chip per id and the earlier position of any chip already present.
    skillReferences
        .filter { it.id != chipHiddenId }
        .forEach { reference ->
            if (result.none { it.reference?.id == reference.id }) {
                result += AltavikInputSegment(reference = reference)
            }
        }
    val normalizedSegments = result.toList().ifEmpty {
        if (text.isNotEmpty()) listOf(AltavikInputSegment(text = text)) else emptyList()
    }
    return ellipsizeSegments(
        source = normalizedSegments,
        ellipsis = voicePartialText,
        start = voiceInsertionStart,
        end = voiceInsertionEnd,
    )
}

private fun AltavikInputState.isTagHidden(): Boolean {
    return false
}

/**
 * Replaces the selected range of [source] with [ellipsis]; a reference counts as one character.
 * Without a range the text is appended at the end.
 */
private fun ellipsizeSegments(
    source: List<AltavikInputSegment>,
    ellipsis: String,
    start: Int?,
    end: Int?,
): List<AltavikInputSegment> {
    if (ellipsis.isEmpty()) return source
    if (start == null && end == null) {
        return appendText(source, ellipsis)
    }
    // Example with ["hello", chip, "world"] (lengths 5, 1, 5) and range 3..7: "hello" keeps "hel",
    // then the ellipsis; the chip lies inside the range and is dropped; "world" keeps "orld";
    // merging yields "hel" + ellipsis + "orld".
    val selection = computeRange(source, start, end)
    val replaced = mutableListOf<AltavikInputSegment>()
    var cursor = 0
    var ellipsisConsumed = false

    fun appendSegment(segment: AltavikInputSegment) {
        replaced += segment
    }

    fun ensureEllipsis() {
        if (!ellipsisConsumed) {
            appendSegment(AltavikInputSegment(text = ellipsis))
            ellipsisConsumed = true
        }
    }

    source.forEach { segment ->
        val segmentLength = if (segment.reference != null) 1 else segment.text.length
        val segmentStart = cursor
        val segmentEnd = cursor + segmentLength
        when {
            // Segments outside the selection are kept; the ellipsis goes before the first one at or after its start.
            segmentEnd <= selection.start || segmentStart >= selection.end -> {
                if (selection.start <= segmentStart) {
                    ensureEllipsis()
                }
                appendSegment(segment)
            }
            // A reference touching the range is removed whole, since it cannot be split.
            segment.reference != null -> ensureEllipsis()
            else -> {
                val keepEnd =
                    (selection.start - segmentStart)
                        .coerceIn(0, segment.text.length)
                val keepStart =
                    (selection.end - segmentStart)
                        .coerceIn(0, segment.text.length)
                val prefix = segment.text.substring(0, keepEnd)
                val suffix = segment.text.substring(keepStart)
                if (prefix.isNotEmpty()) {
                    appendSegment(AltavikInputSegment(text = prefix))
                }
                ensureEllipsis()
                if (suffix.isNotEmpty()) {
                    appendSegment(AltavikInputSegment(text = suffix))
                }
            }
        }
        cursor = segmentEnd
    }
    // Covers a range at or past the end of all segments and an empty source, where no segment
    // triggered the insertion.
    ensureEllipsis()
    return mergeSegments(replaced)
}

private fun appendText(
    source: List<AltavikInputSegment>,
    text: String,
): List<AltavikInputSegment> {
    if (source.isEmpty()) {
        return listOf(AltavikInputSegment(text = text))
    }
    val last = source.last()
    if (last.reference != null) {
        return source + AltavikInputSegment(text = text)
    }
    // Text is glued onto a trailing text segment rather than added as a new one, so two text
    // segments never end up side by side.
    return source.dropLast(1) + last.copy(text = last.text + text)
}

/** Drops empty text segments and joins adjacent text segments. */
private fun mergeSegments(segments: List<AltavikInputSegment>): List<AltavikInputSegment> {
    val merged = mutableListOf<AltavikInputSegment>()
    segments.forEach { segment ->
        if (segment.reference != null) {
            merged += AltavikInputSegment(reference = segment.reference)
            return@forEach
        }
        if (segment.text.isEmpty()) return@forEach
        val last = merged.lastOrNull()
        // Text following a text segment is concatenated into it; text following a reference starts
        // a new segment.
        if (last != null && last.reference == null) {
            merged[merged.lastIndex] = last.copy(text = last.text + segment.text)
        } else {
            merged += AltavikInputSegment(text = segment.text)
        }
    }
    return merged
}

/** Clamps the range to the total segment length, falling back to the other bound when one is missing. */
private fun computeRange(
    segments: List<AltavikInputSegment>,
    start: Int?,
    end: Int?,
): TextRange {
    val total = segments.sumOf { segment ->
        if (segment.reference != null) 1 else segment.text.length
    }
    // A missing bound takes the other one, and both missing means the end: total 11, start = null,
    // end = 20 gives 11..11, an insertion point at the end; start 8, end 2 is reordered to 2..8.
    val raw = start ?: end ?: total
    val normalizedStart = raw.coerceIn(0, total)
    val rawEnd = (end ?: start ?: normalizedStart).coerceIn(0, total)
    return TextRange(min(normalizedStart, rawEnd), max(normalizedStart, rawEnd))
}

private fun joinPlainText(segments: List<AltavikInputSegment>): String {
    return segments.joinToString(separator = "") { segment ->
        if (segment.reference == null) segment.text else ""
    }
}

/**
 * Units truncate rather than round, and seconds are dropped above one minute: 3,725,000 ms is 3725
 * s, shown as "1h 2m"; 3,600,000 ms is "1h".
 */
internal fun formatDurationShort(durationMs: Long): String {
    val totalSeconds = durationMs / 1000
    return when {
        totalSeconds < 60 -> "${totalSeconds}s"
        totalSeconds < 3600 -> "${totalSeconds / 60}m"
        else -> {
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            if (minutes == 0L) "${hours}h" else "${hours}h ${minutes}m"
        }
    }
}

/**
 * Thresholds are powers of 1024 and Locale.US keeps a dot as decimal separator: 1536 bytes gives
 * "1.5 KB"; 1023 bytes stays "1023 B".
 */
internal fun formatFileSize(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val kb = bytes / 1024f
    if (bytes < 1048576) return String.format(Locale.US, "%.1f KB", kb)
    val mb = kb / 1024f
    if (bytes < 1073741824) return String.format(Locale.US, "%.1f MB", mb)
    val gb = mb / 1024f
    return String.format(Locale.US, "%.1f GB", gb)
}

internal fun formatMinutesSeconds(timeMs: Long): String {
    val totalSeconds = timeMs / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    // Minutes are not wrapped into hours: 125,000 ms is "2:05" and 3,700,000 ms is "61:40".
    return String.format(Locale.US, "%d:%02d", minutes, seconds)
}

internal fun AltavikInputState.resolveTitle(
    context: Context,
): String {
    // A referenceable attachment overrides every other placeholder.
    if (hasReferenceableAttachment) {
        return context.getString(ResourceIds.referenceAttachmentPlaceholder)
    }
    // Falls through in order: status placeholder, the resource string, the plain placeholder, then
    // the default resource; blank values at any step are skipped.
    return statusPlaceholder.takeIf { it.isNotBlank() }
        ?: placeholderResId?.let(context::getString).orEmpty()
            .takeIf { it.isNotBlank() }
        ?: placeholder.takeIf { it.isNotBlank() }
        ?: context.getString(ResourceIds.defaultPlaceholder)
}
