/*
 * Holds one artifact document's format and raw code; the preview HTML, signatures, reason, source
 * URL and title all default to empty strings.
 */
package artifact.preview2

data class ArtifactDocumentSource(
    val format: ArtifactDocumentFormat,
    val rawCode: String,
    val previewHtmlSource: String = "",
    val rawContentSignature: String = "",
    val previewRenderableSignature: String = "",
    val previewRenderableReason: String = "",
    val sourceFileUrl: String = "",
    val title: String = "",
)
