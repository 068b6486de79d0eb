/*
 * Holds what SkeOfficePreviewResolver.buildPreview yields for one office HTML preview.
 */
package artifact.preview

data class ArtifactSkeOfficeHtmlPreview(
    val source: ArtifactHtmlPreviewSource,
    val title: String,
    val interactionDisabled: Boolean,
    val previewKey: String,
)
