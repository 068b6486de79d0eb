/*
 * Chooses and builds the Fragment that renders a ResourceInfo preview. The resolver gives a first
 * kind, and two overrides can replace it: a spreadsheet whose preview URL is a PDF becomes PDF,
 * and an HTML artifact opened as an ARTIFACT preview becomes WEBSITE. When logging is on, it
 * records one dispatch event before mapping the final kind to a fragment. The private helpers
 * build that log line and replace ids and URLs with length and hash summaries instead of their raw
 * text.
 */
package app.preview

import androidx.fragment.app.Fragment
import app.landemex.LogRegistry
import app.knowledge4.PreviewType
import com.cybetor.core.models.resource.PreviewFileTypeNormalizer
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.shared.preview.fragment.AudioPreviewFragment
import com.altavik.shared.preview.fragment.CodePreviewFragment
import com.altavik.shared.preview.fragment.CsvPreviewFragment
import com.altavik.shared.preview.fragment.ExcelPreviewFragment
import com.altavik.shared.preview.fragment.ExternalUrlFragment
import com.altavik.shared.preview.fragment.ImagePreviewFragment
import com.altavik.shared.preview.fragment.IpynbFragment
import com.altavik.shared.preview.fragment.LottiePreviewFragment
import com.altavik.shared.preview.fragment.MarkdownPreviewFragment
import com.altavik.shared.preview.fragment.MermaidFragment
import com.altavik.shared.preview.fragment.MindMapFragment
import com.altavik.shared.preview.fragment.OfficeFallbackFragment
import com.altavik.shared.preview.fragment.PlainTextFragment
import com.altavik.shared.preview.fragment.SvgPreviewFragment
import com.altavik.shared.preview.fragment.UnsupportedFragment
import com.altavik.shared.preview.fragment.VideoPreviewFragment
import com.altavik.shared.preview.fragment.WebsitePreviewFragment
import com.altavik.shared.preview.internal.pdf.PdfPreviewFragment

internal object PreviewFragmentFactory {
    /**
     * The extra xls and xlsx entries join the office extensions; being a set, any overlap is
     * stored once.
     */
    private val spreadsheetTypes = DocumentTypes.officeExtensions + setOf("xls", "xlsx")

    fun createPreviewFragment(
        resource: ResourceInfo,
        unsupportedTypes: Set<String>,
        interactionDisabled: Boolean = false,
        renderToken: String = "",
        previewType: PreviewType = PreviewType.KNOWLEDGE,
        artifactDocHtmlContent: String = "",
    ): Fragment {
        // Feeds both the HTML artifact check and the log line, so both see the same normalized
        // type.
        val normalizedFileTypeForLog = PreviewFileTypeNormalizer.normalize(resource.fileType)
        val originalKind = PreviewTypeResolver.resolve(resource.fileType, unsupportedTypes)
        // Order matters: the spreadsheet check runs first, so a spreadsheet with a PDF preview URL
        // renders as PDF even when previewType is ARTIFACT.
        val kind = if (isSpreadsheetResource(resource)) {
            PreviewKind.PDF
        } else if (previewType == PreviewType.ARTIFACT && isHtmlArtifact(resource, normalizedFileTypeForLog)) {
            PreviewKind.WEBSITE
        } else {
            originalKind
        }
        val fileNameExtensionForLog = fileNameExtension(resource.fileName)
        // True only when both the reported type and the name's extension are known and differ. A
        // file name without a dot yields "blank", so it never counts as a mismatch.
        val fileTypeMismatch =
            normalizedFileTypeForLog.isNotBlank() &&
                fileNameExtensionForLog != "blank" &&
                normalizedFileTypeForLog != fileNameExtensionForLog
        // The message is built only when logging is enabled or forced and at least one logger
        // exists, and the same text goes to every logger under the tag "preview.dispatcher".
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=preview_dispatch " +
                    "reportedFileType=${resource.fileType} " +
                    "normalizedFileType=$normalizedFileTypeForLog " +
                    "fileNameType=$fileNameExtensionForLog " +
                    "typeNameMismatch=$fileTypeMismatch " +
                    "originalKind=$originalKind " +
                    "kind=$kind " +
                    "previewType=$previewType " +
                    "interactionDisabled=$interactionDisabled " +
                    "renderTokenHash=${renderToken.hashCode().toUInt().toString(16)} " +
                    "resource=${resource.format()}"
            for (logger in LogRegistry.loggers()) {
                logger.d("preview.dispatcher", message, null)
            }
        }
        // This when is an expression with no else branch, so it must cover every PreviewKind, and
        // adding a kind fails to compile until it gets a branch here.
        return when (kind) {
            PreviewKind.IMAGE -> ImagePreviewFragment.newInstance(resource, renderToken)
            // WEBSITE is the only branch that receives artifactDocHtmlContent.
            PreviewKind.WEBSITE -> WebsitePreviewFragment.create(
                resource = resource,
                renderToken = renderToken,
                previewType = previewType,
                artifactDocHtmlContent = artifactDocHtmlContent,
            )
            PreviewKind.VIDEO -> VideoPreviewFragment.newInstance(resource, renderToken, previewType)
            PreviewKind.AUDIO -> AudioPreviewFragment.newInstance(resource, renderToken)
            PreviewKind.PDF -> PdfPreviewFragment.renderFile(resource, renderToken)
            PreviewKind.MARKDOWN -> MarkdownPreviewFragment.newInstance(resource, renderToken)
            PreviewKind.PLAIN_TEXT -> PlainTextFragment.newInstance(resource, renderToken)
            PreviewKind.CODE -> CodePreviewFragment.newInstance(resource, renderToken)
            PreviewKind.CSV -> CsvPreviewFragment.newInstance(resource, renderToken)
            PreviewKind.MERMAID -> MermaidFragment.create(resource, renderToken)
            PreviewKind.IPYNB -> IpynbFragment.newInstance(resource, renderToken)
            // EXCEL and EXTERNAL_URL are the only branches that receive interactionDisabled.
            PreviewKind.OFFICE_EXCEL -> ExcelPreviewFragment.newInstance(
                resource,
                interactionDisabled,
                renderToken,
                previewType = previewType,
            )
            // Word and PowerPoint files share the same fallback fragment.
            PreviewKind.OFFICE_WORD -> OfficeFallbackFragment.newInstance(resource, renderToken)
            PreviewKind.OFFICE_PPT -> OfficeFallbackFragment.newInstance(resource, renderToken)
            PreviewKind.MINDMAP -> MindMapFragment.newInstance(resource, renderToken)
            PreviewKind.EXTERNAL_URL -> ExternalUrlFragment.newInstance(
                resource,
                interactionDisabled,
                renderToken,
                previewType = previewType,
            )
            PreviewKind.SVG -> SvgPreviewFragment.newInstance(resource, renderToken)
            PreviewKind.LOTTIE -> LottiePreviewFragment.newInstance(resource, renderToken)
            PreviewKind.UNSUPPORTED -> UnsupportedFragment.newInstance(resource, renderToken)
        }
    }

    /**
     * Any one of three signals is enough: a normalized type of "html", a raw fileType of
     * "doc_html", or a businessType of "artifact_html_runtime". The last two are trimmed and
     * compared case-insensitively.
     */
    private fun isHtmlArtifact(info: ResourceInfo, normalizedFileType: String): Boolean {
        return normalizedFileType == "html" ||
            info.fileType.trim().equals("doc_html", ignoreCase = true) ||
            info.businessType.trim().equals("artifact_html_runtime", ignoreCase = true)
    }

    /**
     * The type is trimmed, lowercased with Locale.ROOT and stripped of one leading dot, so "
     * .XLSX" becomes "xlsx". A spreadsheet type is still rejected unless its previewUrl passes
     * DocumentTypes.isPdf.
     */
    fun isSpreadsheetResource(resource: ResourceInfo): Boolean {
        val normalizedType = resource.fileType
            .trim()
            .lowercase(java.util.Locale.ROOT)
            .removePrefix(".")
        if (normalizedType !in spreadsheetTypes) return false
        return DocumentTypes.isPdf(resource.previewUrl)
    }

    /**
     * It drops the query and fragment and keeps the last path segment. For example,
     * "dir/report.v2.csv?x=1#top" becomes "report.v2.csv", and "csv" is passed to the normalizer.
     * A missing dot or a blank normalized result both return "blank".
     */
    private fun fileNameExtension(fileName: String): String {
        val cleanName = fileName.trim().substringBefore('?').substringBefore('#').substringAfterLast('/')
        if (!cleanName.contains('.')) return "blank"
        val extension = PreviewFileTypeNormalizer.normalize(cleanName.substringAfterLast('.'))
        return extension.ifBlank { "blank" }
    }

    /**
     * Example: "/x/file.PDF?t=1" gives present(len=15,hash=…,ext=PDF,endsPdf=true). The length
     * counts the query, and the extension keeps its case. A value with no '/' reports ext=none
     * even when it ends in ".pdf".
     */
    private fun summarizeUrl(value: String): String {
        val trimmed = value.trim()
        if (trimmed.isBlank()) return "blank"
        val withoutQuery = trimmed.substringBefore('?').substringBefore('#')
        val extension = withoutQuery.substringAfterLast('/', "").substringAfterLast('.', "").ifBlank { "none" }
        return "present(len=${trimmed.length},hash=${trimmed.hashCode().toUInt().toString(16)},ext=$extension,endsPdf=${withoutQuery.endsWith(".pdf", ignoreCase = true)})"
    }

    /**
     * Blank or whitespace-only ids log as "blank"; otherwise only the length and an unsigned hex
     * hash appear.
     */
    private fun summarizeId(value: String): String {
        if (value.isBlank()) return "blank"
        return "present(len=${value.length},hash=${value.hashCode().toUInt().toString(16)})"
    }

    /**
     * fileType and businessType are logged as they are, while ids and all four URLs go through the
     * summarizers.
     */
    private fun ResourceInfo.format(): String {
        return "id=${summarizeId(id)} " +
            "fileId=${summarizeId(fileId)} " +
            "fileType=$fileType " +
            "businessType=$businessType " +
            "fileUrl=${summarizeUrl(fileUrl)} " +
            "previewUrl=${summarizeUrl(previewUrl)} " +
            "originalUrl=${summarizeUrl(originalUrl)} " +
            "url=${summarizeUrl(url)}"
    }
}
