/*
 * Holds one fetched page's number, source URL and HTML.
 */
package app.artifact.ppt

internal data class ArtifactPptFetchedPage(
    val pageNum: Int,
    val sourceUrl: String,
    val html: String,
)
