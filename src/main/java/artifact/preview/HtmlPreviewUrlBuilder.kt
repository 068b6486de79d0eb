/*
 * Builds the conversion URL that renders a file as HTML from an API base URL and a preview source.
 * It returns null when the base URL is blank.
 */
package artifact.preview

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object HtmlPreviewUrlBuilder {
    fun buildPreviewUrl(
        source: ArtifactHtmlPreviewSource,
        apiBaseUrl: String,
    ): String? {
        // Trimming trailing slashes keeps "/ske-cli/convert" from producing a double slash.
        val normalizedBaseUrl = apiBaseUrl.trim().trimEnd('/')
        if (normalizedBaseUrl.isBlank()) return null
        return buildString {
            append(normalizedBaseUrl)
            append("/ske-cli/convert")
            append("?path=")
            // URLEncoder uses form encoding, so a space becomes '+' and '/' and ':' are
            // percent-encoded.
            append(URLEncoder.encode(source.fileUrl, StandardCharsets.UTF_8.name()))
            append("&format=html")
        }
    }
}
