/*
 * Decides whether a resource gets an HTML preview, by its normalized file type or, failing that,
 * by its business type.
 */
package artifact.preview3

import com.cybetor.core.models.resource.PreviewFileTypeNormalizer
import com.cybetor.core.models.resource.ResourceInfo

object HtmlPreviewChecker {
    private val htmlFileTypes = setOf("html", "website_search", "gen_doc", "doc_html")

    fun isHtmlPreviewable(resource: ResourceInfo): Boolean {
        val normalizedFileType = PreviewFileTypeNormalizer.normalize(resource.fileType)
        if (htmlFileTypes.contains(normalizedFileType)) {
            return true
        }
        // Whitespace and letter case are ignored, so " ARTIFACT_HTML_Runtime " also qualifies.
        return resource.businessType.trim().equals("artifact_html_runtime", ignoreCase = true)
    }
}
