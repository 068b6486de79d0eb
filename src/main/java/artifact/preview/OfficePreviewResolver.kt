package artifact.preview

import java.util.Locale

/** Office 类 Artifact 预览解析：pdfUrl 优先，否则 fileUrl 为 .pdf 时走 PDF */
object OfficePreviewResolver {

    private val OFFICE_TYPES = setOf(
        "doc", "docx", "ppt", "pptx", "xls", "xlsx",
        "gen_doc_convert"
    )

    /**
     * Turns " .DOCX" into "docx", so case, spaces and a leading dot don't matter.
     */
    private fun normalizeExtension(fileType: String): String =
        fileType.trim().lowercase(Locale.US).removePrefix(".")

    fun isPdfUrl(url: String): Boolean {
        val trimmed = url.trim()
        if (trimmed.isBlank()) return false
        // Query and fragment are cut first, so "a.pdf?x=1" counts as a PDF but "a?f=b.pdf" does
        // not.
        val path = trimmed.substringBefore('?').substringBefore('#')
        return path.endsWith(".pdf", ignoreCase = true)
    }

    /** 返回 PDF 预览直链；非 Office 或无可预览 PDF 时返回 null */
    fun resolvePreviewUrl(fileType: String, pdfUrl: String, fileUrl: String): String? {
        if (normalizeExtension(fileType) !in OFFICE_TYPES) return null
        // pdfUrl wins when it looks like a PDF, then fileUrl; if neither does, the result is null.
        return pdfUrl.takeIf(::isPdfUrl) ?: fileUrl.takeIf(::isPdfUrl)
    }
}
