/*
 * Formats strings and file lists into short single-line text, capping each output by length or by
 * item count.
 */
package app.project.list

import com.cybetor.core.models.project.FileInfoItem

internal fun normalizeAndTruncate(value: String, maxLength: Int = 40): String {
    // Each carriage return and each newline becomes its own space, so "a\r\nb" becomes "a  b" with
    // two spaces.
    val normalized = value.replace('\n', ' ').replace('\r', ' ')
    // A 45-character value with maxLength 40 keeps its first 40 characters plus "...", 43
    // characters in all.
    return if (normalized.length <= maxLength) normalized else normalized.take(maxLength) + "..."
}

internal fun formatFileInfoSummary(files: List<FileInfoItem>, maxCount: Int = 8): String {
    // Uses the default ", " separator and each item's toString. Ten files with maxCount 8 give
    // eight items followed by ",...]", and an empty list gives "[]".
    val summary = files.take(maxCount).joinToString(
        prefix = "[",
        postfix = if (files.size > maxCount) ",...]" else "]"
    )
    return summary
}

private fun describeFileInfo(item: FileInfoItem): CharSequence {
    return "{type=${item.type},fileType=${item.fileType},generateType=${item.generateType},businessType=${item.businessType}}"
}

internal fun formatFileInfoDetails(files: List<FileInfoItem>?, maxCount: Int = 6): String {
    if (files.isNullOrEmpty()) return "[]"
    // Unlike the summary, items are joined by a bare comma and rendered through describeFileInfo.
    val summary = files.take(maxCount).joinToString(separator = ",", prefix = "[", postfix = if (files.size > maxCount) ",...]" else "]") { item ->
        describeFileInfo(item)
    }
    return summary
}

internal fun truncateText(value: String, maxLength: Int): String = normalizeAndTruncate(value, maxLength)
