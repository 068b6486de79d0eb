package artifact.preview2

/**
 * The HTML a document preview shows, the signature it was checked under, and the plain text shown
 * when the HTML cannot be rendered.
 */
internal data class ArtifactSourceRef(
    val htmlSource: String,
    val reason: String,
    val fallbackText: String,
)
