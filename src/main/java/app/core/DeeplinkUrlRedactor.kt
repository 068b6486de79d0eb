/*
 * Strips query values from deeplink URIs while keeping the scheme, authority, path and query keys;
 * the fragment is dropped on both paths.
 */
package app.core

import java.net.URI

/**
 * 统一脱敏 deeplink URI：保留 query 的键，隐藏其值。
 */
object DeeplinkUrlRedactor {
    fun sanitizeOrNull(rawUri: String?): String? {
        return rawUri?.takeIf { it.isNotBlank() }?.let { sanitize(it) }
    }

    fun sanitize(rawUri: String): String {
        // If the string does not parse as a java.net.URI, everything from the first ? or # is cut,
        // so no query values remain.
        val uri = runCatching { URI(rawUri) }.getOrNull()
            ?: return rawUri.substringBefore('?').substringBefore('#')

        val base = buildString {
            uri.scheme?.let {
                append(it)
                append(':')
            }
            uri.rawAuthority?.let {
                append("//")
                append(it)
            }
            uri.rawPath?.let { append(it) }
        }

        val query = uri.rawQuery ?: return base
        // Empty pieces from && are skipped; for example, a=1&&b becomes a=<redacted>&b.
        val redactedQuery = query.split('&')
            .filter { it.isNotEmpty() }
            .joinToString(separator = "&") { redactPair(it) }

        return if (redactedQuery.isBlank()) base else "$base?$redactedQuery"
    }

    private fun redactPair(pair: String): String {
        val key = pair.substringBefore('=')
        val hasValue = pair.contains('=')
        return if (hasValue) "$key=<redacted>" else key
    }
}
