package app.session.ui

/**
 * Where a share was started from, as the share tracking reports it.
 */
enum class ShareSurface {
    ArtifactDetailBottom,
    ProjectFileListMore,
}
