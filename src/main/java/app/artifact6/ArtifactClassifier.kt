package app.artifact6

import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.artifact.ArtifactType
import java.util.Locale

/**
 * Sorts a ref into the way the detail preview is resolved: PPT pages, an Office file that can
 * only be shown through its PDF, or a plain resource.
 */
object ArtifactClassifier {

    enum class DecisionStrategy { RESOURCE, PPT_PAGES, OFFICE_BLOCKER }

    data class ArtifactClassification(
        val strategy: DecisionStrategy,
        val type: ArtifactType,
        val fileType: String,
        val routeAsPdf: Boolean,
    )

    fun classify(ref: ArtifactRef): ArtifactClassification {
        val fileType = ref.fileType.trim().lowercase(Locale.US)
        val outputType = ref.outputType.trim().lowercase(Locale.US)
        val type = typeOf(fileType)
        // Generated PPTs are shown page by page.
        if (fileType == "gen_ppt" || outputType in PPT_LIKE_TYPES) {
            return ArtifactClassification(DecisionStrategy.PPT_PAGES, ArtifactType.Ppt, fileType.ifBlank { "gen_ppt" }, false)
        }
        // Office files render only through a PDF: a pdfUrl or a previewUrl ending in .pdf.
        if (fileType in OFFICE_TYPES) {
            val hasPdf = ref.pdfUrl.isNotBlank() || isPdfPath(ref.previewUrl)
            return if (hasPdf) {
                ArtifactClassification(DecisionStrategy.RESOURCE, type, "pdf", true)
            } else {
                ArtifactClassification(DecisionStrategy.OFFICE_BLOCKER, type, fileType, false)
            }
        }
        return ArtifactClassification(DecisionStrategy.RESOURCE, type, fileType, false)
    }

    private fun isPdfPath(url: String): Boolean =
        url.trim().substringBefore('?').substringBefore('#').endsWith(".pdf", ignoreCase = true)

    private fun typeOf(fileType: String): ArtifactType = when (fileType) {
        "doc", "docx", "gen_doc" -> ArtifactType.Document
        "md", "markdown", "doc_md", "gen_doc_md" -> ArtifactType.Markdown
        "ppt", "pptx", "gen_ppt" -> ArtifactType.Ppt
        "pdf" -> ArtifactType.Pdf
        "xls", "xlsx", "csv" -> ArtifactType.Excel
        "website", "html", "htm", "doc_html" -> ArtifactType.Website
        "png", "jpg", "jpeg", "gif", "webp", "apng" -> ArtifactType.Image
        "poster" -> ArtifactType.Poster
        "mp4", "mov", "video" -> ArtifactType.Video
        "mp3", "wav", "m4a", "audio" -> ArtifactType.Audio
        "skill" -> ArtifactType.Skill
        "zip", "rar", "7z" -> ArtifactType.Archive
        else -> ArtifactType.Unknown
    }

    private val PPT_LIKE_TYPES = setOf("slide", "slides", "presentation", "gen_ppt", "ppt_slides", "ppt_page")
    private val OFFICE_TYPES = setOf("doc", "docx", "ppt", "pptx", "xls", "xlsx")
}
