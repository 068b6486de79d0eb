/*
 * Holds whether the website badge is visible, which defaults to hidden.
 */
package app.artifact6

data class ArtifactWebsiteBadgeDisplay(
    val visible: Boolean = false
)
