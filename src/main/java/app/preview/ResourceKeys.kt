/*
 * Derives short keys and log-friendly summaries for resources, all built on one 32-bit string hash
 * rendered in hex.
 */
package app.preview

import com.cybetor.core.models.resource.ResourceInfo
import java.util.Locale

fun hashKey(value: String): String {
    return hashString(value)
}

fun normalizeUrl(rawUrl: String): String {
    return describeUrl(rawUrl)
}

/**
 * Takes the first non-blank value of fileId, id, outId and fallback, and returns "" when all of
 * them are blank.
 */
fun resolveId(info: ResourceInfo, fallback: String): String {
    return info.fileId.ifBlank {
        info.id.ifBlank {
            info.outId.ifBlank { fallback.ifBlank { "" } }
        }
    }
}

// Summarizes a URL with hashed host and path instead of their plain text.
private fun describeUrl(rawUrl: String): String {
    val raw = rawUrl.trim()
    if (raw.isBlank()) return ""
    val lower = raw.lowercase(Locale.US)
    if (lower.startsWith("data:")) {
        val mime = raw.substringAfter("data:", "").substringBefore(',').substringBefore(';')
        return "data:${mime.ifBlank { "data" }}(len=${raw.length},hash=${hashString(raw)})"
    }
    val withoutQuery = raw.substringBefore('?').substringBefore('#')
    val scheme = withoutQuery.substringBefore("://", "")
    val withoutScheme = if (scheme.isBlank()) withoutQuery else withoutQuery.substringAfter("://")
    val host = withoutScheme.substringBefore('/').ifBlank { "local" }
    val path = withoutScheme.substringAfter('/', "")
    val fileName = path.substringAfterLast('/', "")
    val extension = fileName.substringAfterLast('.', "")
    return "scheme=${scheme.ifBlank { "local" }} hostHash=${hashString(host)} pathHash=${hashString(path)} ext=${extension.ifBlank { "none" }} len=${raw.length}"
}

private fun hashString(value: String): String {
    // Blank input maps to "0"; otherwise String.hashCode is read as unsigned, so a hash of -1
    // becomes "ffffffff".
    if (value.isBlank()) return "0"
    return value.hashCode().toUInt().toString(16)
}
