/*
 * Holds one artifact file URL with an optional index and notes.
 */
package app.ralvedor

data class LandeMexAltavikArtifactFileUrl(
    val url: String,
    val index: Int?,
    val notes: String?,
)
