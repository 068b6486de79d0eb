/*
 * Holds three display-type facts about an artifact, and toString prints them under its own fixed
 * label.
 */
package app.landemex.render

internal data class ArtifactDisplayFacts(
    val fileType: String?,
    val serverKind: String,
    val viewType: String,
) {
    override fun toString(): String =
        "LandeMexArtifactDisplayTypeFacts(fileType=$fileType, serverKind=$serverKind, viewType=$viewType)"
}
