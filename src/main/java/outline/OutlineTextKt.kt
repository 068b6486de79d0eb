/*
 * Decides whether an outline section is worth keeping, and supplies the whitespace normalizer the
 * parser relies on.
 */
package outline

import app.chat.artifact.ChatV2ArtifactOutlineSection
import java.util.Locale

internal fun ChatV2ArtifactOutlineSection.isSectionContentful(): Boolean = hasContent()

private fun ChatV2ArtifactOutlineSection.hasContent(): Boolean {
    val sanitizedTitle = title.sanitizeText()
    val sanitizedContent = content.sanitizeText()
    // Null counts as empty, and a placeholder in one field does not hide real text in the other.
    return sanitizedTitle.isNotBlank() || sanitizedContent.isNotBlank()
}

private fun String?.sanitizeText(): String {
    val normalized = this.collapseWhitespace()
    return if (normalized.isPlaceholderText()) "" else normalized
}

private fun String?.collapseWhitespace(): String =
    this.orEmpty().replace(Regex("\\s+"), " ").trim()

private fun String.isPlaceholderText(): Boolean {
    val lowerCased = lowercase(Locale.US)
    return when {
        lowerCased == "..." -> true
        lowerCased == "null" -> true
        lowerCased.startsWith("ppt_outline_") -> true
        // A run of ten or more digits anywhere marks the whole string as a placeholder.
        lowerCased.contains(Regex("\\d{10,}")) -> true
        else -> false
    }
}

internal fun String.normalizeText(): String = collapseWhitespace()
