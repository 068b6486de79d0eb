/*
 * Picks a lower-case preview kind for an artifact reference from its declared file type, then its
 * MIME type, then file extensions found in its name and URLs. An empty result means no kind could
 * be chosen.
 */
package app.artifact3

import artifact.family.ArtifactFamilyRenderRef
import com.cybetor.core.models.resource.PreviewFileTypeNormalizer
import java.util.Locale

internal object PreviewKindResolver {
    /**
     * Every alias here collapses to the single kind "website".
     */
    private val websiteKinds = setOf("link", "website", "website_search", "website_url", "youtube_url", "bilibili_url")
    /**
     * These declared types carry no usable kind, so resolution falls through to the MIME type and
     * extension checks.
     */
    private val genericKinds = setOf("", "file", "unknown", "unknown_file")
    /**
     * Extensions are checked here only after normalization. Any other extension found in a name or
     * URL is skipped, and the scan moves to the next source.
     */
    private val previewableExtensions = setOf(
        "svg", "jpg", "jpeg", "png", "gif", "webp", "bmp", "apng",
        "mp4", "mov", "mp3", "wav", "m4a", "flac", "ogg", "opus", "webm", "raw", "amr", "awb", "asr",
        "pdf", "md", "txt", "js", "css", "py", "java", "dart", "json", "xml", "swift",
        "kotlin", "cpp", "c", "go", "rs", "rb", "ts", "jsx", "tsx", "yaml", "yml", "php", "sh",
        "csv", "xls", "xlsx", "ppt", "pptx", "doc", "docx", "html",
        "mermaid", "mmd", "mindmap", "ipynb"
    )

    /**
     * Declared types win over extensions, except that a gen_excel type whose file URL ends in csv
     * resolves to "csv". A declared non-generic type is returned even if it is not in
     * previewableExtensions.
     */
    fun resolveFileKind(ref: ArtifactFamilyRenderRef): String {
        val normalized = PreviewFileTypeNormalizer.normalize(ref.fileType)
        val fileUrlExt = extractExtension(ref.fileUrl.ifEmpty { ref.previewUrl })
        if (normalized == "gen_excel" && fileUrlExt == "csv") return "csv"
        if (normalized in websiteKinds) return "website"
        if (normalized !in genericKinds) return normalized
        // Parameters are dropped before comparing, so "Application/PDF; charset=x" becomes
        // "application/pdf" and resolves to "pdf".
        val mimeBase = ref.mimeType.substringBefore(';').trim().lowercase(Locale.US)
        if (mimeBase == "application/pdf" || mimeBase == "application/x-pdf") return "pdf"
        // The flag marks sources that may only yield "pdf".
        return listOf(ref.fileName to false, ref.pdfUrl to true, ref.fileUrl to false, ref.previewUrl to false, ref.downloadUrl to false, ref.zipUrl to false)
            .firstNotNullOfOrNull { (url, pdfOnly) ->
                extractExtension(url).takeIf { it in previewableExtensions && !(pdfOnly && it != "pdf") }
            }.orEmpty()
    }

    /**
     * Query and fragment are removed before taking the last path segment. For example,
     * "/a/report.v2.PDF?sig=1#p" gives "report.v2.PDF" and then the normalized "PDF". A segment
     * without a dot gives "".
     */
    private fun extractExtension(url: String): String {
        val fileName = url.trim().substringBefore('?').substringBefore('#').substringAfterLast('/')
        return if ('.' in fileName) PreviewFileTypeNormalizer.normalize(fileName.substringAfterLast('.')) else ""
    }
}
