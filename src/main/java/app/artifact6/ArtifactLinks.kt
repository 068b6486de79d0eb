/*
 * Decides whether an artifact counts as a link or media item. Audio or video detection is checked
 * first. Otherwise fileType or outputType is trimmed, lower-cased with Locale.US and matched
 * against link type names.
 */
package app.artifact6

import app.media.type.MediaTypeChecker
import java.util.Locale

/**
 * 链接类制品判定。
 *
 * - 多媒体类型检查命中 → true
 * - fileType/outputType 去空白并小写后为 "website_url" / "youtube_url" / "bilibili_url"
 *   或包含 "website" → true
 * - 其他 → false
 */
internal object ArtifactLinks {

    fun containsWebLink(
        mimeType: String?,
        fileType: String?,
        outputType: String?,
        fileName: String?,
    ): Boolean {
        if (MediaTypeChecker.isAudioOrVideo(mimeType, fileType, outputType, fileName)) {
            return true
        }
        // Either field may match, and a null field never matches. For example, "My_Website"
        // matches through contains.
        return listOf(fileType, outputType).any { raw ->
            val normalized = raw?.trim()?.lowercase(Locale.US).orEmpty()
            normalized == "website_url" ||
                normalized == "youtube_url" ||
                normalized == "bilibili_url" ||
                normalized.contains("website")
        }
    }
}
