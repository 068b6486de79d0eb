package app.artifact6

internal data class ArtifactWebsiteBadgeDisplay(
    val visible: Boolean = false
)
