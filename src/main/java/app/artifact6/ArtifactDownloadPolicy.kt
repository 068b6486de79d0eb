package app.artifact6

import app.artifact7.ArtifactVersionDetailRequest
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactLegacyDetailIdentityProvenance
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import java.net.URI
import java.util.Locale

/**
 * Download admission and version keys for legacy chat-v1 creations.
 */
object ArtifactDownloadPolicy {
    /**
     * Entries are lowercase. isSupportedDownload lowercases the output type before lookup.
     */
    private val documentTypes = setOf(
        "gen_ppt",
        "gen_doc",
        "gen_doc_convert",
        "gen_doc_md",
        "gen_excel",
        "gen_podcast",
        "gen_poster",
        "website",
        "html",
        "gen_html",
    )

    /**
     * Entries include the leading dot because extractExtension returns it.
     */
    private val documentExtensions = setOf(
        ".html",
        ".htm",
        ".md",
        ".markdown",
        ".mdx",
        ".pdf",
    )

    /** Checks that the request is a legacy chat-v1 creation from project products. */
    private fun isLegacyChatV1Creation(request: ArtifactOpenRequest): Boolean =
        request.mode == ArtifactEntryMode.Legacy &&
            request.ref.legacyDetailIdentityProvenance ==
            ArtifactLegacyDetailIdentityProvenance.ChatV1CreationProjectProducts

    /**
     * Checks whether the request already carries a file source that can be downloaded directly.
     */
    fun hasDownloadableSource(request: ArtifactOpenRequest, outputType: String): Boolean {
        // Matching is case-sensitive. isSupportedDownload passes a lowercased type. Unknown types
        // count as having a source.
        return when (outputType) {
            "website", "html", "gen_html" -> {
                // Any of the five URL fields being absolute is enough.
                isAbsoluteUrl(request.ref.fileUrl) ||
                    isAbsoluteUrl(request.ref.previewUrl) ||
                    isAbsoluteUrl(request.ref.downloadUrl) ||
                    isAbsoluteUrl(request.ref.pdfUrl) ||
                    isAbsoluteUrl(request.ref.zipUrl)
            }
            "gen_poster" -> {
                isAbsoluteUrl(request.ref.fileUrl) ||
                    isAbsoluteUrl(request.ref.previewUrl) ||
                    isAbsoluteUrl(request.ref.downloadUrl) ||
                    isAbsoluteUrl(request.ref.pdfUrl) ||
                    isAbsoluteUrl(request.ref.zipUrl)
            }
            "gen_excel" -> {
                isAbsoluteUrl(request.ref.fileUrl) ||
                    isAbsoluteUrl(request.ref.previewUrl) ||
                    isAbsoluteUrl(request.ref.downloadUrl) ||
                    isAbsoluteUrl(request.ref.pdfUrl) ||
                    isAbsoluteUrl(request.ref.zipUrl)
            }
            "gen_ppt" -> {
                // PPT counts page URLs or a PDF source
                hasPptPages(request) ||
                    isAbsoluteUrl(request.ref.pdfUrl) ||
                    isPdfUrl(request.ref.fileUrl) ||
                    isPdfUrl(request.ref.downloadUrl)
            }
            "gen_podcast" -> {
                // A missing podcast info or mp3 URL becomes "" and is not counted.
                val podcastInfo = request.ref.podcastInfo
                isAbsoluteUrl(podcastInfo?.mp3Url.orEmpty()) ||
                    isAbsoluteUrl(request.ref.fileUrl) ||
                    isAbsoluteUrl(request.ref.downloadUrl)
            }
            "gen_doc_convert" -> {
                // fileUrl and previewUrl count only when they end in .pdf. pdfUrl counts with any
                // extension.
                isAbsoluteUrl(request.ref.pdfUrl) ||
                    isPdfUrl(request.ref.fileUrl) ||
                    isPdfUrl(request.ref.previewUrl)
            }
            "gen_doc_md", "gen_doc" -> {
                // previewUrl counts only when it ends in a document extension.
                isAbsoluteUrl(request.ref.fileUrl) ||
                    isAbsoluteUrl(request.ref.pdfUrl) ||
                    isAbsoluteUrl(request.ref.downloadUrl) ||
                    isDocumentExtensionUrl(request.ref.previewUrl)
            }
            else -> true
        }
    }

    /**
     * Checks whether any non-blank PPT page or artifact page URL is present.
     */
    fun hasPptPages(request: ArtifactOpenRequest): Boolean {
        // Blank entries are ignored, so a list of only blanks gives false.
        val hasPptPages = request.pptPageUrls.any { it.isNotBlank() }
        val hasRemotePages = request.artifactPageUrls.any { it.isNotBlank() }
        return hasPptPages || hasRemotePages
    }

    /**
     * Returns true when the URL ends with a supported document extension.
     */
    private fun isDocumentExtensionUrl(url: String): Boolean {
        if (!isAbsoluteUrl(url)) return false
        return documentExtensions.contains(extractExtension(url))
    }

    /**
     * Returns true when the URL points directly to a PDF file.
     */
    private fun isPdfUrl(url: String): Boolean {
        if (!isAbsoluteUrl(url)) return false
        return extractExtension(url) == ".pdf"
    }

    /** Accepts data URIs, http(s)/file/content URIs and rooted paths. */
    private fun isAbsoluteUrl(url: String): Boolean {
        // The value is trimmed first. "data:" values are accepted without parsing.
        val value = url.trim()
        if (value.isBlank()) return false
        if (value.startsWith("data:", ignoreCase = true)) return true
        // A parse failure or missing scheme yields false here, but a value starting with "/" is
        // still accepted. "/sdcard/a b.pdf" fails parsing because of the space, yet passes.
        return runCatching {
            val uri = URI(value)
            (uri.scheme.equals("http", ignoreCase = true) ||
                uri.scheme.equals("https", ignoreCase = true) ||
                uri.scheme.equals("file", ignoreCase = true) ||
                uri.scheme.equals("content", ignoreCase = true))
        }.getOrElse { false } || value.startsWith("/")
    }

    /**
     * Resolves the actual output type for the artifact, preferring the explicit ref output type.
     */
    fun resolveOutputType(request: ArtifactOpenRequest): String {
        // Both fields are trimmed. A blank output type falls back to the file type.
        val outputType = request.ref.outputType.trim()
        return if (outputType.isBlank()) request.ref.fileType.trim() else outputType
    }

    /** Returns the lowercase extension from the last dot of the URL's last path segment. */
    private fun extractExtension(url: String): String {
        val lastSegment = url.substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
        val normalized = lastSegment.lowercase(Locale.US)
        val dotIndex = normalized.lastIndexOf('.')
        return if (dotIndex >= 0) normalized.substring(dotIndex) else ""
    }

    /**
     * Builds the version detail request, or null when the request does not qualify or lacks identity fields.
     */
    fun buildArtifactKey(request: ArtifactOpenRequest): ArtifactVersionDetailRequest? {
        // This check repeats inside isSupportedDownload.
        if (!isLegacyChatV1Creation(request)) return null
        if (!isSupportedDownload(request)) return null
        val artifactId = request.ref.artifactId.trim()
        val outputId = request.ref.outputId.trim()
        val outputType = resolveOutputType(request)
        // All three identity fields must be non-blank after trimming.
        if (artifactId.isBlank() || outputId.isBlank() || outputType.isBlank()) return null
        return ArtifactVersionDetailRequest(
            artifactId,
            outputId,
            outputType,
            "",
            request.isShare,
        )
    }

    /**
     * Returns true for a legacy chat-v1 creation of a known type that carries no downloadable source.
     */
    fun isSupportedDownload(request: ArtifactOpenRequest): Boolean {
        if (!isLegacyChatV1Creation(request)) return false
        val outputType = resolveOutputType(request).lowercase(Locale.US)
        if (!documentTypes.contains(outputType)) return false
        // Returns true only when no downloadable source is present. A request that already carries
        // one gets false.
        return !hasDownloadableSource(request, outputType)
    }
}
