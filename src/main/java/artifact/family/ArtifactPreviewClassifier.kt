/*
 * Sorts an artifact source into a preview family by checking rules in priority order: website
 * first, then PPT, then the file type, falling back to the resolved kind. Document-like types map
 * to Document, and other types map to Generic. gen_doc_convert sources are decided by their file
 * URL extension, with PDF-like sources forced to Generic. When no type is known at all, the result
 * is null. Every comparison goes through trim-and-lowercase normalization, so letter case and
 * surrounding spaces never matter.
 */
package artifact.family

import artifact.preview.OfficePreviewResolver
import com.cybetor.core.models.artifact.ArtifactContentPhase
import java.util.Locale

object ArtifactPreviewClassifier {

    /**
     * Values are matched after normalization, so each entry here must be lowercase.
     */
    private val DOCUMENT_TYPES = setOf(
        "doc_html", "html", "htm", "gen_html",
        "gen_doc", "doc_md", "gen_doc_md", "md", "markdown", "text/markdown",
    )
    private val CONVERT_TYPES = setOf("gen_doc_convert")

    fun classify(source: ArtifactFamilySourceEnvelope): ArtifactFamily? {
        if (isWebsite(source)) return ArtifactFamily.Website
        if (isPpt(source)) return ArtifactFamily.Ppt

        // resolvedKind is consulted only when fileType is blank; if both are blank, the source is
        // left unclassified.
        var fileType = normalizeType(source.ref.fileType)
        if (fileType.isBlank()) fileType = normalizeType(source.ref.resolvedKind)
        if (fileType.isBlank()) return null

        if (fileType in CONVERT_TYPES) return classifyConvertType(source, fileType)
        return classifyByType(fileType)
    }

    private fun classifyConvertType(source: ArtifactFamilySourceEnvelope, fileType: String): ArtifactFamily {
        if (fileType == "gen_doc_convert") return classifyEntry(source)
        return ArtifactFamily.Generic
    }

    private fun classifyByType(fileType: String): ArtifactFamily {
        return when {
            isDocumentType(fileType) -> ArtifactFamily.Document
            else -> ArtifactFamily.Generic
        }
    }

    fun classifyEntry(source: ArtifactFamilySourceEnvelope): ArtifactFamily {
        if (isPdf(source)) return ArtifactFamily.Generic

        val type = extractExtension(source.ref.fileUrl)
        if (type.isNotBlank()) return classifyByType(type)
        return ArtifactFamily.Generic
    }

    fun isDocumentType(fileType: String): Boolean {
        val normalized = normalizeType(fileType)
        return normalized in DOCUMENT_TYPES
    }

    /**
     * Drops the query and fragment, and for http(s) URLs also drops the scheme and host, so a host
     * such as h.com is not mistaken for a .com extension. A URL with no path after the host, or a
     * last segment without a dot, yields "".
     */
    private fun extractExtension(url: String): String {
        var clean = url.trim().substringBefore('?').substringBefore('#')
        if (clean.startsWith("http://", ignoreCase = true) || clean.startsWith("https://", ignoreCase = true)) {
            val slashAfterHost = clean.indexOf('/', clean.indexOf("://") + 3)
            if (slashAfterHost < 0) return ""
            clean = clean.substring(slashAfterHost + 1)
        }
        val lastSlash = clean.substringAfterLast('/')
        return normalizeType(lastSlash.substringAfterLast('.', ""))
    }

    /**
     * Requires both a website file type and a non-blank project sessionId from the context.
     * Without the session, the source falls through to the PPT and type checks and ends up Generic
     * unless it qualifies as PPT.
     */
    private fun isWebsite(source: ArtifactFamilySourceEnvelope): Boolean {
        val type = normalizeType(source.ref.fileType)
        if (type != "website") return false
        val sessionId = source.context?.project?.sessionId
        if (sessionId.isNullOrBlank()) return false
        return true
    }

    private fun isPpt(source: ArtifactFamilySourceEnvelope): Boolean {
        return isStreamingPpt(source) || isGenPpt(source)
    }

    private fun normalizeType(value: String): String {
        return value.trim().lowercase(Locale.US)
    }

    /**
     * A ppt_slides card counts as PPT only while streaming, whereas a gen_ppt file type counts in
     * any phase.
     */
    private fun isStreamingPpt(source: ArtifactFamilySourceEnvelope): Boolean {
        return source.phase == ArtifactContentPhase.Streaming &&
            normalizeType(source.ref.cardType) == "ppt_slides"
    }

    private fun isGenPpt(source: ArtifactFamilySourceEnvelope): Boolean {
        if (normalizeType(source.ref.fileType) == "gen_ppt") return true
        return false
    }

    /**
     * Besides an explicit pdf type or a MIME type containing "pdf", any source for which
     * OfficePreviewResolver returns a non-null preview URL is also treated as PDF.
     */
    private fun isPdf(source: ArtifactFamilySourceEnvelope): Boolean {
        val fileType = normalizeType(source.ref.fileType)
        if (fileType == "pdf" || normalizeType(source.ref.mimeType).contains("pdf")) return true
        return OfficePreviewResolver.resolvePreviewUrl(
            fileType,
            source.ref.pdfUrl,
            source.ref.fileUrl,
        ) != null
    }
}
