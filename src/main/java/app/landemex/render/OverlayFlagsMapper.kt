package app.landemex.render

object OverlayFlagsMapper {
    /**
     * Without a payload, the shell stays unmounted and only the unavailable view shows, whatever
     * either overlay says. ShellVisibility is Java, so its flags go by position.
     */
    fun computeFlags(
        hasPayload: Boolean,
        pageOverlay: PageOverlay,
        contentOverlay: ContentOverlay,
    ): ShellVisibility =
        if (!hasPayload) {
            ShellVisibility(
                /* shellMounted = */ false,
                /* unavailable = */ true,
                /* emptyShown = */ false,
                /* errorVisible = */ false,
                /* bottomStack = */ false,
                /* voiceOverlay = */ false,
                /* taskProgress = */ false,
            )
        } else {
            // The shell, header and workspace appear together only for ContentDisplay. The toggle
            // additionally needs the Content overlay.
            val workspace = pageOverlay is PageOverlay.ContentDisplay
            ShellVisibility(
                /* shellMounted = */ workspace,
                /* unavailable = */ false,
                /* emptyShown = */ pageOverlay is PageOverlay.EmptyDisplay,
                /* errorVisible = */ pageOverlay is PageOverlay.FailedDisplay,
                /* bottomStack = */ workspace,
                /* voiceOverlay = */ workspace,
                /* taskProgress = */ workspace && contentOverlay is ContentOverlay.Content,
            )
        }
}
