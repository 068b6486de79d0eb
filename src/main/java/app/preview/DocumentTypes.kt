/*
 * Classifies file names as Office documents or PDFs for preview.
 */
package app.preview

object DocumentTypes {
    val officeExtensions: Set<String> = setOf("doc", "docx", "ppt", "pptx", "gen_doc_convert")

    /**
     * Only trims, lowercases and drops one leading dot, so "DOCX" or ".docx" match
     * officeExtensions but "report.docx" does not.
     */
    fun normalizeExtension(fileName: String?): String {
        return fileName.orEmpty().trim().lowercase().removePrefix(".")
    }

    fun isOffice(fileName: String?): Boolean {
        return normalizeExtension(fileName) in officeExtensions
    }

    fun isPdf(fileName: String?): Boolean {
        // The query and fragment are ignored, so "a.PDF?x=1" counts as a PDF.
        val trimmed = fileName?.trim().orEmpty()
        return trimmed.isNotBlank() &&
            trimmed.substringBefore('?').substringBefore('#').endsWith(".pdf", ignoreCase = true)
    }

    fun isOfficeWithPdf(
        officeFileName: String?,
        pdfFileName: String?
    ): Boolean {
        return isOffice(officeFileName) && isPdf(pdfFileName)
    }
}
