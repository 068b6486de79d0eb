package artifact.preview2

/** The HTML the preview page extracted from a loaded source URL, for the preview key it belongs to. */
internal data class ArtifactDocumentHtmlPreviewSourceResult(
    val previewKey: String,
    val sourceUrl: String,
    val html: String,
)
