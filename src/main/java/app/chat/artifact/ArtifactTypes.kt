/*
 * Decides which preview types count as documents and, from raw type strings, whether an artifact
 * is a plain document. It repeats only the skill, website, video and audio checks of the row
 * mapper, so any other input counts as a document.
 */
package app.chat.artifact

import app.media.type.MediaTypeChecker
import java.util.Locale

/**
 * UNKNOWN counts as a document; only skill, video, audio and website do not.
 */
fun PreviewType.isDocumentType(): Boolean {
    return this != PreviewType.SKILL && this != PreviewType.VIDEO &&
        this != PreviewType.AUDIO && this != PreviewType.WEBSITE
}

// A PPT outline never counts as a plain document.
fun isPlainDocument(
    fileType: String?,
    kind: String?,
    viewType: String?,
    mimeType: String? = null,
    businessType: String? = null,
    title: String? = null,
): Boolean {
    val tokens = listOf(fileType, kind, viewType, mimeType, businessType, title)
        .mapNotNull { it.normalizeToken() }
    // Anything not recognized here falls to UNKNOWN and so passes the document check.
    val previewType = when {
        tokens.any { it == "skill" || it == "gen_skill" } -> PreviewType.SKILL
        tokens.any { it == "website_url" || it == "youtube_url" || it == "bilibili_url" || it == "website" } -> PreviewType.WEBSITE
        MediaTypeChecker.isVideo(fileType, mimeType, businessType, title) -> PreviewType.VIDEO
        MediaTypeChecker.isAudio(fileType, mimeType, businessType, title) -> PreviewType.AUDIO
        else -> PreviewType.UNKNOWN
    }
    if (previewType.isDocumentType()) {
        return tokens.none { it == "ppt_outline" || it.contains("ppt_outline") }
    }
    return false
}

fun String?.normalizeToken(): String? = this?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotBlank() }
