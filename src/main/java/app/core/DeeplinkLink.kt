/*
 * Parses a raw URI string into a lowercase scheme, a decoded path and a query map that can hold
 * several values per key. parse returns null when the string is not a valid URI, has no scheme, or
 * contains a bad percent-escape. When the URI has no path, the path falls back to the host.
 */
package app.core

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

data class DeeplinkLink(
    val rawUri: String,
    val scheme: String,
    val path: String,
    val queryParameters: Map<String, List<String>>,
) {
    /**
     * Returns the first value of a repeated key. A key written without '=' yields "".
     */
    fun getQueryValue(name: String): String? = queryParameters[name]?.firstOrNull()

    companion object {
        fun parse(rawUri: String): DeeplinkLink? {
            // runCatching is inline, so the "return null" for a missing scheme returns from parse
            // itself, and thrown parse or decode errors also become null.
            return runCatching {
                val uri = URI(rawUri)
                DeeplinkLink(
                    rawUri = rawUri,
                    scheme = (uri.scheme ?: return null).lowercase(Locale.US),
                    path = extractPath(uri),
                    queryParameters = parseQuery(uri.rawQuery),
                )
            }.getOrNull()
        }

        private fun parseQuery(query: String?): Map<String, List<String>> {
            // Splits rawQuery before decoding, so an encoded %26 or %3D stays inside a value. For
            // example "a=1&a=2&b" gives {a=[1, 2], b=[""]}, with key order kept.
            if (query.isNullOrBlank()) return emptyMap()
            val result = linkedMapOf<String, MutableList<String>>()

            query.split('&').filter { it.isNotEmpty() }.forEach { pair ->
                val parts = pair.split('=', limit = 2)
                val name = decodeComponent(parts[0])
                val value = if (parts.size == 2) decodeComponent(parts[1]) else ""
                result.getOrPut(name) { mutableListOf() }.add(value)
            }

            return result
        }

        private fun extractPath(uri: URI): String {
            val rawPath = uri.rawPath
            if (!rawPath.isNullOrBlank()) {
                return decodeComponent(rawPath)
            }

            val host = uri.host
            if (!host.isNullOrBlank() && !host.contains('.')) {
                return "/$host"
            }

            return "/"
        }

        private fun decodeComponent(value: String): String {
            // Form decoding also turns '+' into a space, and a malformed '%' escape throws, which
            // parse turns into null.
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name())
        }
    }
}
