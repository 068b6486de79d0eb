/*
 * Builds one-line log summaries of an artifact version row, reducing the zip URL to scheme, host,
 * extension, query count and length, and title and name to set-or-not flags.
 */
package app.feature

import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import java.net.URI
import java.util.Locale

internal fun ChatV2ArtifactVersionRowDto.describeRow(): String {
    return "rowId=$id artifactId=$artifactId fileType=$fileType kind=$kind " +
        "viewType=$viewType businessType=$businessType status=${status ?: -1} " +
        "titleSet=${title.isNotBlank()} nameSet=${name.isNotBlank()} sessionId=$sessionId " +
        "questionId=$questionId requestId=$requestId " +
        "zipUrl=${summarizeUrl(zipUrl)} fileUrlCount=${fileUrl.size}"
}

internal fun summarizeUrl(raw: String?): String {
    val value = raw?.trim().orEmpty()
    if (value.isBlank()) return "blank"
    // A malformed URI becomes null, so the summary falls back to unknown scheme and host, ext none
    // and queryCount 0.
    val uri = runCatching { URI(value) }.getOrNull()
    val scheme = uri?.scheme?.takeIf { it.isNotBlank() } ?: "unknown"
    val host = uri?.host?.takeIf { it.isNotBlank() } ?: "unknown"
    val path = uri?.path.orEmpty()
    // For the path /a/b/File.ZIP this gives zip; for /a/b it gives none, since the last segment
    // has no dot.
    val ext = path
        .substringAfterLast('/', missingDelimiterValue = "")
        .substringAfterLast('.', missingDelimiterValue = "")
        .lowercase(Locale.US)
        .ifBlank { "none" }
    // A query of a=1&b=2 counts 2; an absent or blank query counts 0.
    val queryCount = uri?.rawQuery
        ?.takeIf { it.isNotBlank() }
        ?.split('&')
        ?.size
        ?: 0
    return "present(scheme=$scheme,host=$host,ext=$ext,queryCount=$queryCount,length=${value.length})"
}
