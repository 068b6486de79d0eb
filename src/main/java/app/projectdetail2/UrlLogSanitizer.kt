/*
 * Summarizes a URL for logs as its host, path and query parameter count, without the query values.
 * Unparsable or hostless input is reduced to its length and hash.
 */
package app.projectdetail2

import java.net.URI

fun String.describeUrl(): String {
    if (isBlank()) return "urlHost= urlPath= queryParams=0"

    val trimmed = trim()
    val uri = runCatching { URI(trimmed) }.getOrNull()
        ?: return "urlHost=invalid urlPath=invalid queryParams=0 len=${trimmed.length} hash=${trimmed.hashCode()}"

    val host = uri.host.orEmpty()
    if (host.isBlank()) {
        return "urlHost=local_or_opaque urlPath=hidden queryParams=0 len=${trimmed.length} hash=${trimmed.hashCode()}"
    }

    // Empty segments are skipped, so "a=1&&b=2" counts as 2.
    val queryCount = uri.rawQuery
        ?.split('&')
        ?.count { it.isNotBlank() }
        ?: 0

    return "urlHost=$host urlPath=${uri.rawPath.orEmpty()} queryParams=$queryCount"
}
