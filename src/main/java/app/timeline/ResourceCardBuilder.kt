/*
 * Turns a ChatV2QueryReference into a ReferenceAttachment shown as either a thumbnail or a file
 * card, and derives the keys used to identify and deduplicate references. buildCard is the entry
 * point: it normalizes the file type to an extension, picks an image source with getPrimaryName,
 * and fills the name, label, search key and icon through the other helpers. Most helpers take the
 * first non-blank value from an ordered candidate list, so list order sets precedence. Values in
 * the raw map are read leniently: a number, or the first digit run in a string, counts as an
 * integer.
 */
package app.timeline

import app.chat.input.formatDurationShort
import app.chat3.ChatV2QueryReference
import app.resource.fileicon.FileIconResolver
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceSizeFormatter
import java.io.File

object ResourceCardBuilder {

    fun buildCard(
        reference: ChatV2QueryReference,
        countFormatter: ((Int) -> String)? = null
    ): ReferenceAttachment {
        // A null fileType becomes "", and MIME types are reduced to extensions so
        // ResourceFileType.parse receives, for example, "png" rather than "image/png".
        val fileExtension = toFileExtension(reference.fileType ?: "")
        val fileType = ResourceFileType.parse(fileExtension)
        val thumbUrl = getPrimaryName(reference)
        val picComment = isPicComment(reference)
        // A pic_comment reference is treated as an image whatever its file type. Either way, a
        // thumbnail needs a non-blank source, or it falls back to a file card.
        val isImage = (isImageType(fileType) || picComment) && thumbUrl.isNotBlank()
        val cardType = if (isImage) ReferenceAttachment.ReferenceType.Thumbnail else ReferenceAttachment.ReferenceType.FileCard
        return ReferenceAttachment(
            getCardKey(reference),
            cardType,
            pickDisplayName(reference),
            reference.fileType ?: "",
            getMimeType(reference),
            FileIconResolver.iconResForUrls(fileType, collectSearchTerms(reference)),
            getSizeOrCountLabel(reference, countFormatter),
            thumbUrl,
            getSearchKey(reference),
            reference.fileId,
            reference.artifactId,
            reference.editFileId,
            reference.versionId,
            reference.businessType,
            reference.refType ?: "",
            reference.fileUrl ?: "",
            reference.pdfUrl ?: "",
            false
        )
    }

    /**
     * The base key is the same first non-blank identifier that getCardKey uses. The position is
     * appended after '#', e.g. "f1" plus position {x1=1, y1=2} gives "f1#x1=1,y1=2". If both parts
     * are blank, the result is "".
     */
    fun buildDedupKey(reference: ChatV2QueryReference): String {
        val baseKey = listOf(
            reference.fileId ?: "",
            reference.editFileId ?: "",
            reference.artifactId ?: "",
            getPrimaryName(reference),
            pickDisplayName(reference)
        ).firstOrNull { it.isNotBlank() }.orEmpty()
        return listOf(baseKey, formatPosition(reference.raw))
            .filter { it.isNotBlank() }
            .joinToString(separator = "#")
    }

    fun isPicComment(reference: ChatV2QueryReference): Boolean = reference.refType.equals("pic_comment", ignoreCase = true)

    fun isVoiceMinutesAll(reference: ChatV2QueryReference): Boolean =
        reference.refType.equals("voice_minutes_all", ignoreCase = true)

    /**
     * Every voice_minutes_all reference gets the same fixed key and so shares one identity.
     * pic_comment references use the position-aware dedup key, which keeps comments at different
     * positions on the same file apart.
     */
    fun getCardKey(reference: ChatV2QueryReference): String {
        if (isVoiceMinutesAll(reference)) return "voice_minutes_all"
        if (isPicComment(reference)) return buildDedupKey(reference)
        return listOf(
            reference.fileId ?: "",
            reference.editFileId ?: "",
            reference.artifactId ?: "",
            getPrimaryName(reference),
            pickDisplayName(reference)
        ).firstOrNull { it.isNotBlank() }.orEmpty()
    }

    fun pickDisplayName(reference: ChatV2QueryReference): String {
        // voice_minutes_all prefers displayText over fileName. All other references prefer
        // fileName. refType is the last resort.
        val orderedFields = if (isVoiceMinutesAll(reference)) {
            listOf(reference.displayText ?: "", reference.fileName ?: "", reference.refType ?: "")
        } else {
            listOf(reference.fileName ?: "", reference.displayText ?: "", reference.refType ?: "")
        }
        return orderedFields.firstOrNull { it.isNotBlank() }.orEmpty()
    }

    fun getSearchKey(reference: ChatV2QueryReference): String {
        // Returns the first candidate untrimmed. collectSearchTerms returns every candidate,
        // trimmed and with blanks removed, for icon lookup.
        return listOf(
            reference.fileUrl ?: "",
            reference.src ?: "",
            normalizePath(reference.localUrl),
            reference.thumbnailUrl ?: ""
        ).firstOrNull { it.isNotBlank() }.orEmpty()
    }

    fun collectSearchTerms(reference: ChatV2QueryReference): List<String> {
        return listOf(
            reference.fileUrl ?: "",
            reference.src ?: "",
            normalizePath(reference.localUrl),
            reference.thumbnailUrl ?: ""
        ).map { it.trim() }.filter { it.isNotBlank() }
    }

    fun isImageType(type: ResourceFileType): Boolean {
        return type == ResourceFileType.GEN_POSTER || type in ResourceFileType.IMAGE_FILES
    }

    fun getPrimaryName(reference: ChatV2QueryReference): String {
        // A usable local path wins over remote URLs, so a file already on disk is shown before a
        // preview or download link.
        return listOf(
            normalizePath(reference.localUrl),
            reference.previewUrl ?: "",
            reference.pdfUrl ?: "",
            reference.thumbnailUrl ?: "",
            reference.src ?: "",
            reference.fileUrl ?: ""
        ).firstOrNull { it.isNotBlank() }.orEmpty()
    }

    // Drops device-specific or missing local paths so they are not used as card sources.
    fun normalizePath(value: String?): String {
        val path = (value ?: "").trim()
        if (path.isEmpty()) return ""
        // Paths under this prefix are dropped without checking the disk.
        if (path.startsWith("/private/var/mobile/")) return ""
        val normalized = path.removePrefix("file://")
        if (normalized.startsWith("/") && !File(normalized).exists()) return ""
        return path
    }

    fun getSizeOrCountLabel(
        reference: ChatV2QueryReference,
        countFormatter: ((Int) -> String)?
    ): String {
        // Precedence is count description, then duration, then formatted byte size. A reference
        // with no description, a duration of 65 and a fileSize set yields "1:05", not the size.
        return getDescription(reference, countFormatter)
            ?: formatDuration(reference)
            ?: reference.fileSize
                ?.let { ResourceSizeFormatter.format(it.toLong()) }
                ?.takeIf { it.isNotBlank() }
            ?: ""
    }

    fun getDescription(
        reference: ChatV2QueryReference,
        countFormatter: ((Int) -> String)?
    ): String? {
        // Only voice_minutes_all references carry a count description.
        if (!isVoiceMinutesAll(reference)) {
            return null
        }
        // A zero or negative count is ignored. If the formatter is absent or returns blank text,
        // the raw display strings are used instead.
        val count = getItemCount(reference)?.takeIf { it > 0 }
        if (count != null) {
            val formatted = countFormatter?.invoke(count)
            if (!formatted.isNullOrBlank()) {
                return formatted
            }
        }
        return getNonBlankString(reference.raw, "display_description")
            ?: getNonBlankString(reference.raw, "display_count")
    }

    fun getItemCount(reference: ChatV2QueryReference): Int? {
        val raw = reference.raw
        // The keys are tried in this order. For display_count "12 items", parseFirstInt yields 12.
        return getIntValue(raw, "candidate_count")
            ?: getIntValue(raw, "total_count")
            ?: getIntValue(raw, "count_snapshot")
            ?: getNonBlankString(raw, "display_count")?.let { parseFirstInt(it) }
            ?: getNonBlankString(raw, "display_description")?.let { parseFirstInt(it) }
    }

    fun getIntValue(map: Map<*, *>, key: String): Int? {
        // Numbers are truncated by toInt. Strings contribute their first digit run, so "3.7" gives
        // 3 and "abc" gives null.
        return when (val value = map[key]) {
            is Number -> value.toInt()
            is String -> parseFirstInt(value)
            else -> null
        }
    }

    fun getNonBlankString(map: Map<*, *>, key: String): String? {
        return (map[key] as? String)?.takeIf { it.isNotBlank() }
    }

    fun parseFirstInt(text: String): Int? {
        // A digit run too large for Int makes toIntOrNull return null, not a wrapped value.
        return Regex("\\d+").find(text)?.value?.toIntOrNull()
    }

    fun formatDuration(reference: ChatV2QueryReference): String? {
        // A null or non-positive duration yields no label. voice_note durations go to
        // formatDurationShort in milliseconds. Other types use minutes:seconds, e.g. 125 becomes
        // "2:05" and 45 becomes "0:45".
        val seconds = reference.duration?.takeIf { it > 0 } ?: return null
        val isVoice = reference.refType.equals("voice_note", ignoreCase = true)
        return if (isVoice) {
            formatDurationShort(seconds * 1000L)
        } else {
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            if (minutes > 0) {
                String.format("%d:%02d", minutes, remainingSeconds)
            } else {
                String.format("0:%02d", remainingSeconds)
            }
        }
    }

    fun getMimeType(reference: ChatV2QueryReference): String {
        val raw = reference.raw
        // The snake_case key is checked before the camelCase one. Non-string values are skipped.
        return (raw["mime_type"] as? String)
            ?: (raw["mimeType"] as? String)
            ?: ""
    }

    @JvmField
    val MIME_EXTENSIONS: Map<String, String> = mapOf(
        "image/png" to "png", "image/jpeg" to "jpeg", "image/jpg" to "jpg",
        "image/gif" to "gif", "image/webp" to "webp", "image/bmp" to "bmp",
        "image/apng" to "apng", "image/svg+xml" to "svg"
    )

    fun toFileExtension(rawType: String): String {
        val normalizedType = rawType.trim().lowercase()
        // Input without a slash is taken as an extension already and only lowercased, e.g. "PDF"
        // becomes "pdf".
        if ('/' !in normalizedType) return normalizedType
        MIME_EXTENSIONS[normalizedType]?.let { return it }
        // For unmapped MIME types, parameters, an "x-" prefix and any "+" suffix are stripped. For
        // example, "application/x-foo+json; v=1" becomes "foo". If nothing remains, as with
        // "text/", the whole lowercased type is returned.
        return normalizedType
            .substringAfter('/')
            .substringBefore(';')
            .trim()
            .removePrefix("x-")
            .substringBefore('+')
            .takeIf { it.isNotBlank() }
            ?: normalizedType
    }

    fun formatPosition(raw: Map<*, *>): String {
        val position = raw["position"]
        // For a map, the four corner keys are emitted in fixed order and missing or blank ones are
        // skipped. Any other non-null value is used through toString.
        return when (position) {
            null -> ""
            is Map<*, *> -> listOf("x1", "y1", "x2", "y2")
                .mapNotNull { key ->
                    position[key]?.toString()?.takeIf { it.isNotBlank() }?.let { "$key=$it" }
                }.joinToString(",")
            else -> position.toString()
        }
    }
}
