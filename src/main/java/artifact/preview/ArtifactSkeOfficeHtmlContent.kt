/*
 * Pairs HTML markup with a base URL string for an office preview.
 */
package artifact.preview

data class ArtifactSkeOfficeHtmlContent(
    val html: String,
    val baseUrl: String
)
