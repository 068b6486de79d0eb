/*
 * Holds one document's text with its format, source, delta count and optional omission reason.
 */
package app.ralvedor

data class LandeMexDocumentStream(
    val format: DocumentFormat,
    val text: String,
    val deltaCount: Int,
    val source: SourceKind,
    val hasExcerptedEvidence: Boolean = false,
    val omittedReason: OmittedReason? = null,
    val isHtml: Boolean = false,
)
