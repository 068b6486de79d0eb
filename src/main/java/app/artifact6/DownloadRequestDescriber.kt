/*
 * Builds a one-line description of a download request that shows only the type, scheme, extension
 * and URL length. The artifact id and the host plus path are reduced to short SHA-256 prefixes.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import java.net.URI
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale

internal object DownloadRequestDescriber {
    fun describeRequest(
        request: ArtifactDownloadRequest,
        url: String,
    ): String {
        // An unparsable URL yields null, leaving the scheme and extension empty and the host-path
        // hash empty too.
        val parsed = runCatching { URI(url) }.getOrNull()
        val rawPath = parsed?.rawPath.orEmpty()
        val extension = rawPath.substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.US).take(12)
        val artifactType = request.ref.fileType.trim().lowercase(Locale.US).take(32)
        return "type=$artifactType artifactHash=${sha256Hex(request.ref.artifactId)} " +
            "scheme=${parsed?.scheme.orEmpty().lowercase(Locale.US)} hostPathHash=${sha256Hex((parsed?.host.orEmpty()) + rawPath)} " +
            "extension=$extension urlLength=${url.length}"
    }

    private fun sha256Hex(value: String): String {
        if (value.isBlank()) {
            return ""
        }
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(StandardCharsets.UTF_8))
        // Keeps the first 6 digest bytes, which gives 12 hex characters; blank input returns an
        // empty string instead.
        return digest.take(6).joinToString(separator = "") { byte ->
            String.format("%02x", byte)
        }
    }
}
