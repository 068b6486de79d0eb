/*
 * Helpers that classify artifact refs and file types, map artifact statuses to content phases, and
 * build log strings. summarizeUrl and describe produce text for diagnostics. summarizeUrl reports
 * a URL only by its scheme, extension, length and hashOf digests, so the host and path never
 * appear as plain text. toPageTexts flattens numbered render pages into a list indexed by page
 * number.
 */
package app.chat.artifact

import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import java.util.Locale

/**
 * Values are compared against this set after they are trimmed and lowercased.
 */
private val htmlTypes = setOf("html", "htm", "gen_html", "doc_html")

/**
 * A null value is hashed as the empty string. Converting to UInt before printing in hex keeps
 * negative hash codes unsigned, so -1 prints as "ffffffff".
 */
fun hashOf(value: String?): String = (value ?: "").hashCode().toUInt().toString(16)

fun isHtmlRef(ref: ArtifactRuntimeRef): Boolean {
    // The ref counts as HTML if either its group key or its render key is in htmlTypes.
    return htmlTypes.contains(ref.artifactGroupKey.trim().lowercase(Locale.US)) ||
            htmlTypes.contains(ref.renderKey.trim().lowercase(Locale.US))
}

/**
 * serverKind is checked first and wins over the receiver. Any value that is not recognised yields
 * the empty string.
 */
fun String.detectType(serverKind: String?): String {
    return when {
        serverKind.equals("html", ignoreCase = true) -> "html"
        equals("html", ignoreCase = true) -> "html"
        equals("md", ignoreCase = true) || equals("markdown", ignoreCase = true) -> "markdown"
        else -> ""
    }
}

fun toContentPhase(type: ArtifactStatus): ArtifactContentPhase = when (type) {
    ArtifactStatus.Streaming -> ArtifactContentPhase.Streaming
    ArtifactStatus.Finalized -> ArtifactContentPhase.Finalized
    ArtifactStatus.Failed -> ArtifactContentPhase.Failed
    ArtifactStatus.Canceled -> ArtifactContentPhase.Canceled
}

fun ChatV2ArtifactRenderModel.isPpt(): Boolean =
    strategyType == ArtifactKind.Ppt || fileType.equals("gen_ppt", ignoreCase = true)

fun String.isHtmlUrl(): Boolean {
    // The query and fragment are removed before the suffix check, so "Page.HTML?x=1#top" counts as
    // an HTML URL.
    val normalized = trim().substringBefore('?').substringBefore('#').lowercase(Locale.US)
    return normalized.endsWith(".html") || normalized.endsWith(".htm")
}

fun ArtifactRuntimeRef.describe(): String {
    return "sessionId=$sessionId groupKey=$artifactGroupKey renderKey=$renderKey " +
            "artifactId=$artifactId fileId=$fileId versionId=$versionId editFileId=$editFileId " +
            "lineageKey=$lineageKey nodeKey=$nodeKey questionId=$questionId requestId=$requestId"
}

fun String.summarizeUrl(): String {
    val trimmed = trim()
    if (trimmed.isBlank()) return ""
    val lower = trimmed.lowercase(Locale.US)
    if (lower.startsWith("data:")) {
        // The mime type is the text before the first ',' or ';', e.g. "data:image/png;base64,..."
        // gives "image/png".
        val mime = trimmed.substringAfter("data:", "").substringBefore(',').substringBefore(';').ifBlank { "data" }
        return "data:$mime(len=${trimmed.length},hash=${hashOf(trimmed)})"
    }
    val withoutQuery = trimmed.substringBefore('?').substringBefore('#')
    val schemePart = withoutQuery.substringBefore("://", "")
    val hasScheme = schemePart.isNotBlank()
    val scheme = if (hasScheme) schemePart else "local"
    val afterScheme = if (hasScheme) withoutQuery.substringAfter("://") else withoutQuery
    val host = afterScheme.substringBefore('/').ifBlank { "local" }
    val path = afterScheme.substringAfter('/', "")
    // Only the last path segment is searched for a dot, so a dot in a directory name is not
    // mistaken for an extension.
    val ext = path.substringAfterLast('/').substringAfterLast('.', "").ifBlank { "none" }
    val hostHash = hashOf(host)
    val pathHash = hashOf(path)
    return "scheme=$scheme hostHash=$hostHash pathHash=$pathHash ext=$ext len=${trimmed.length}"
}

/**
 * Builds a list sized to the highest page number, where the text for page n sits at index n-1. For
 * example, pages 1 and 3 give ["h1", "", "h3"]. Missing pages become empty strings, and when a
 * page number repeats, the page that comes later wins.
 */
fun List<ChatV2ArtifactRenderPage>.toPageTexts(): List<String> {
    val maxPage = maxOfOrNull { it.pageNum } ?: return emptyList()
    // An empty list, or one where every page number is zero or negative, yields no texts.
    if (maxPage <= 0) return emptyList()
    val texts = MutableList(maxPage) { "" }
    forEach { page ->
        if (page.pageNum <= 0) return@forEach
        texts[page.pageNum - 1] = page.html.orEmpty()
    }
    return texts
}
