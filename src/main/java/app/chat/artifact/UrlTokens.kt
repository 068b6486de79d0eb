/*
 * Returns true when MediaTypeChecker sees audio or video, or when a type token equals a URL marker
 * or contains "website". viewType reaches only the media check, and null tokens are read as empty.
 */
package app.chat.artifact

import app.media.type.MediaTypeChecker
import java.util.Locale

fun hasWebsiteUrl(viewType: String?, vararg typeTokens: String?): Boolean {
    if (MediaTypeChecker.isAudioOrVideo(viewType, *typeTokens)) return true
    return typeTokens.any { token ->
        val normalized = token?.trim()?.lowercase(Locale.US).orEmpty()
        normalized == "website_url" ||
            normalized == "youtube_url" ||
            normalized == "bilibili_url" ||
            normalized.contains("website")
    }
}
