/*
 * Provides whitespace collapsing and placeholder detection for outline text. hasContent uses
 * cleanText, so a section counts only when its title or content is non-blank and not a
 * placeholder.
 */
package app.chat.outline

import app.chat.artifact.ChatV2ArtifactOutlineSection
import java.util.Locale

private val whitespacePattern = Regex("\\s+")

/**
 * Ten or more consecutive digits anywhere in the text mark the whole value as a placeholder, e.g.
 * "Slide 1234567890".
 */
private val placeholderPattern = Regex("\\d{10,}")

fun collapseWhitespace(value: String?): String =
    (value.orEmpty()).replace(whitespacePattern, " ").trim()

private fun isPlaceholder(value: String): Boolean {
    // Lowercasing means "NULL" and "PPT_OUTLINE_x" also match.
    val normalized = value.lowercase(Locale.US)
    return normalized == "..." ||
        normalized == "null" ||
        normalized.startsWith("ppt_outline_") ||
        placeholderPattern.containsMatchIn(normalized)
}

fun cleanText(value: String?): String {
    val normalized = collapseWhitespace(value)
    return if (isPlaceholder(normalized)) "" else normalized
}

fun ChatV2ArtifactOutlineSection.hasContent(): Boolean =
    cleanText(title).isNotBlank() || cleanText(content).isNotBlank()
