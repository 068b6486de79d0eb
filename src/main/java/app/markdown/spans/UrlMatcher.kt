/*
 * Finds http and https URLs in text and validates single links with java.net.URI.
 */
package app.markdown.spans

import java.net.URI
import java.util.Locale

object UrlMatcher {
    /**
     * Matches stop at whitespace, brackets, quotes and backticks.
     */
    private val URL_PATTERN = Regex("""https?://[^\s<>()\[\]{}"'`]+""", RegexOption.IGNORE_CASE)

    fun findUrls(source: String): Sequence<IntRange> {
        return URL_PATTERN.findAll(source).mapNotNull { match ->
            val range = trimTrailingPunctuation(source, match.range)
            range.takeIf { isValidHttpUrl(source.substring(it)) }
        }
    }

    fun isValidHttpUrl(rawUrl: String): Boolean {
        val url = rawUrl.trim()
        if (url.isEmpty() || url.any(Char::isWhitespace)) {
            return false
        }
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase(Locale.US)
        // Opaque forms such as http:foo parse but have no host, so they fail.
        return (scheme == "http" || scheme == "https") && !uri.host.isNullOrBlank()
    }

    private fun trimTrailingPunctuation(source: String, range: IntRange): IntRange {
        var end = range.last
        while (end >= range.first && source[end] in ".,;:!?，。！？；：") {
            end--
        }
        return range.first..end
    }
}
