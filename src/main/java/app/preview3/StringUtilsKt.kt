/*
 * Turns strings into short, log-friendly forms: hashes, escaped and length-capped text, URL
 * summaries and quick HTML checks. The internal extension functions are thin wrappers over private
 * implementations. The URL summary reuses `hashHex` so that hosts and paths show up only as
 * hashes, never as raw text.
 */
package app.preview3

import java.util.Locale

internal fun String.hashString(): String = hashHex(this)

internal fun String?.sanitizeAndTruncate(maxLength: Int): String =
    escapeAndTruncate(this, maxLength)

internal fun String.summarizeUrl(): String = buildUrlSummary(this)

internal fun String.hasBodyTag(): Boolean = containsBodyTag(this)

internal fun String.isHtmlDocument(): Boolean = looksLikeHtml(this)

/**
 * Blank input maps straight to "0". Otherwise the signed `hashCode` is reinterpreted as unsigned,
 * so a hash of -1 becomes "ffffffff" instead of carrying a minus sign.
 */
private fun hashHex(value: String): String {
    if (value.isBlank()) return "0"
    return value.hashCode().toUInt().toString(16)
}

/**
 * Null becomes an empty string. Escaping happens before truncation, so each escaped newline counts
 * as two characters toward `maxLength`, and a cut can fall between the backslash and the letter. A
 * negative `maxLength` makes `take` throw.
 */
private fun escapeAndTruncate(value: String?, maxLength: Int): String {
    val safe = (value ?: "")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
    return safe.take(maxLength)
}

private fun buildUrlSummary(value: String): String {
    val trimmed = value.trim()
    if (trimmed.isBlank()) return ""
    val lower = trimmed.lowercase(Locale.US)
    // For data URIs only the media type before ';' or ',' is kept. For example,
    // "data:image/png;base64,AAA" becomes "data:image/png(len=25,hash=…)", and an empty media type
    // falls back to "data".
    if (lower.startsWith("data:")) {
        val meta = trimmed.substringAfter("data:", "").substringBefore(',').substringBefore(';')
        val length = trimmed.length
        val hash = hashHex(trimmed)
        return "data:${meta.ifBlank { "data" }}(len=$length,hash=$hash)"
    }
    val cleaned = trimmed.substringBefore('?').substringBefore('#')
    val schemeValue = cleaned.substringBefore("://", "")
    val afterScheme = if (schemeValue.isNotBlank()) cleaned.substringAfter("://") else cleaned
    // Without "://" the whole string is treated as host plus path, so "/img/x.png" has an empty
    // host, which becomes "local". The extension keeps its original case.
    val host = afterScheme.substringBefore('/').ifBlank { "local" }
    val path = afterScheme.substringAfter('/', "")
    val lastSegment = path.substringAfterLast('/', "")
    val extension = lastSegment.substringAfterLast('.', "").takeIf { it.isNotBlank() } ?: "none"
    val scheme = schemeValue.ifBlank { "local" }
    val hostHash = hashHex(host)
    val pathHash = hashHex(path)
    val length = trimmed.length
    return "scheme=$scheme hostHash=$hostHash pathHash=$pathHash ext=$extension len=$length"
}

private fun containsBodyTag(html: String): Boolean {
    // The `\b` lets "<body>" and "<BODY class" match but not "<bodyx". The regex is compiled again
    // on every call.
    val regex = Regex("<body\\b", RegexOption.IGNORE_CASE)
    return regex.containsMatchIn(html)
}

private fun looksLikeHtml(raw: String): Boolean {
    // Only the first 256 characters after trimming are checked. The doctype and html tests must
    // match at the start of that window, while head and body may appear anywhere in it.
    val snippet = raw.trim().take(256).lowercase(Locale.US)
    return snippet.startsWith("<!doctype html") ||
        snippet.startsWith("<html") ||
        snippet.contains("<head") ||
        snippet.contains("<body")
}
