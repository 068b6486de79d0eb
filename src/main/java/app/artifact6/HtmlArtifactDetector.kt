/*
 * Pulls renderable HTML out of a resource, either from its code text or from its first code block.
 * Only gen_doc resources qualify, plus artifact_html_runtime and html-type resources whose URL is
 * a base64 data:text/html URL.
 */
package app.artifact6

import com.cybetor.core.models.resource.ResourceInfo
import java.util.Locale

internal object HtmlArtifactDetector {
    private val htmlFileTypes = setOf("html", "htm", "gen_html")

    fun isDataHtmlUrl(fileUrl: String): Boolean =
        fileUrl.trim().startsWith("data:text/html;base64,", ignoreCase = true)

    fun isHtmlDocument(text: String): Boolean =
        DiagnosticReasonCode.looksLikeHtml(text)

    fun extractHtml(
        resource: ResourceInfo,
        codeBlocks: List<ArtifactCodeBlock>,
        codeText: String,
    ): String {
        if (!resource.isRenderableHtmlResource()) {
            return ""
        }
        val trimmed = codeText.trim()
        // Code text is used only when the resource also passes isHtmlResource. It must look like
        // HTML and then be accepted by checkRenderable, otherwise the result is empty.
        if (trimmed.isNotBlank() && resource.isHtmlResource()) {
            if (!isHtmlDocument(trimmed)) {
                return ""
            }
            return DiagnosticReasonCode.getRenderableHtml(trimmed).orEmpty()
        }
        // Otherwise only the first code block is tried, and it is returned trimmed and unchanged
        // if it looks like HTML. For example, an html-type resource with a data URL lands here
        // even when code text is present.
        val code = codeBlocks.firstOrNull()?.code?.trim().orEmpty()
        return code.takeIf { isHtmlDocument(it) }.orEmpty()
    }

    private fun ResourceInfo.isHtmlResource(): Boolean {
        val type = fileType.trim().lowercase(Locale.US)
        return type == "gen_doc" || (businessType == "artifact_html_runtime" && isDataHtmlUrl(fileUrl))
    }

    private fun ResourceInfo.isRenderableHtmlResource(): Boolean {
        val type = fileType.trim().lowercase(Locale.US)
        return when {
            type == "gen_doc" -> true
            businessType == "artifact_html_runtime" -> isDataHtmlUrl(fileUrl)
            type in htmlFileTypes -> isDataHtmlUrl(fileUrl)
            else -> false
        }
    }
}
