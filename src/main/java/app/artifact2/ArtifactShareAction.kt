package app.artifact2

/** How a hydrated artifact is shared: as a link, or as text. */
sealed interface ArtifactShareAction {
    data class Link(val value: String) : ArtifactShareAction
    data class Text(val value: String) : ArtifactShareAction
}
