/*
 * One page URL with an optional index and optional notes.
 */
package artifact.family

data class ArtifactFamilyRenderUrl(
    val url: String,
    val index: Int?,
    val notes: String?
)
