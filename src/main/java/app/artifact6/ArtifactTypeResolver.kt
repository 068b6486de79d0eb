/*
 * Classifies an artifact as Markdown, HTML or neither. It matches its type, MIME type and the
 * extensions of its name and URLs against known sets, then falls back to data:text/html URLs or
 * HTML-looking content.
 */
package app.artifact6

import java.util.Locale

internal object ArtifactTypeResolver {
    private val markdownFileTypes = setOf("doc_md", "gen_doc_md", "md", "markdown", "mdx", "text/markdown")
    private val htmlFileTypes = setOf("doc_html", "html", "htm", "gen_html", "text/html")

    fun resolveType(
        fileType: String,
        mimeType: String = "",
        fileName: String = "",
        fileUrl: String = "",
        previewUrl: String = "",
        contentText: String = "",
    ): ArtifactFormatKind {
        // Candidates are trimmed and lowercased before lookup; blank inputs become empty strings,
        // which match neither set.
        val normalizedCandidates = listOf(
            fileType,
            mimeType,
            fileName.fileNameStem(),
            fileUrl.fileNameStem(),
            previewUrl.fileNameStem(),
        ).map { it.trim().lowercase(Locale.US) }

        // Markdown is checked first, so any Markdown candidate wins even when another candidate is
        // HTML.
        if (normalizedCandidates.any { it in markdownFileTypes }) {
            return ArtifactFormatKind.Markdown
        }
        if (normalizedCandidates.any { it in htmlFileTypes }) {
            return ArtifactFormatKind.Html
        }
        if (fileUrl.isDataTextHtml() || previewUrl.isDataTextHtml() || DiagnosticReasonCode.looksLikeHtml(contentText)) {
            return ArtifactFormatKind.Html
        }
        return ArtifactFormatKind.None
    }

    private fun String.fileNameStem(): String =
        substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
            .substringAfterLast('.', "")

    private fun String.isDataTextHtml(): Boolean =
        trim().startsWith("data:text/html", ignoreCase = true)
}
