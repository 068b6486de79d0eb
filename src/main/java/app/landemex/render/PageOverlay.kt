package app.landemex.render

/**
 * What covers the whole code-native page: its content, the empty (loading) view, or a full-page
 * error with its reason.
 */
sealed interface PageOverlay {
    data object ContentDisplay : PageOverlay

    data object EmptyDisplay : PageOverlay

    data class FailedDisplay(val reason: LandeMexContentErrorReason) : PageOverlay
}
