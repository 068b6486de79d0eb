package app.landemex.render

object OverlayFlagsMapper {
    /**
     * Without a payload, the shell stays unmounted and only loading shows, whatever either overlay
     * says.
     */
    fun computeFlags(
        hasPayload: Boolean,
        pageOverlay: PageOverlay,
        contentOverlay: ContentOverlay,
    ): ShellVisibility =
        if (!hasPayload) {
            ShellVisibility(
                shellMounted = false,
                loading = true,
                emptyShown = false,
                errorVisible = false,
                headerVisible = false,
                workspaceVisible = false,
                toggleVisible = false,
            )
        } else {
            // The shell, header and workspace appear together only for ContentDisplay. The toggle
            // additionally needs the Content overlay.
            val workspace = pageOverlay is PageOverlay.ContentDisplay
            ShellVisibility(
                shellMounted = workspace,
                loading = false,
                emptyShown = pageOverlay is PageOverlay.EmptyDisplay,
                errorVisible = pageOverlay is PageOverlay.FailedDisplay,
                headerVisible = workspace,
                workspaceVisible = workspace,
                toggleVisible = workspace && contentOverlay is ContentOverlay.Content,
            )
        }
}
