/*
 * Maps connection flags and content state to a page overlay. resolveState gives rows priority,
 * then reads the content overlay. It hands errors to resolveConnectionState, which lets only the
 * waiting-for-network runtime state pass through as content.
 */
package app.landemex.render

import app.ralvedor.RuntimeState

class ContentStateResolver {
    /**
     * Resolve overlay state from connection and content availability.
     * Returns FailedDisplay for errors (except while waiting for network), EmptyDisplay for loading,
     * ContentDisplay otherwise.
     */
    fun resolveState(
        isConnected: Boolean,
        isTimelineReady: Boolean,
        contentState: LandeMexContentState
    ): PageOverlay {
        // Both flags must hold. If either is false the page shows content whatever the overlay
        // says, so errors are not surfaced while disconnected.
        val connected = isConnected && isTimelineReady

        return if (connected) {
            // Rows win over any overlay: with rows present, even an Error overlay yields
            // ContentDisplay.
            if (contentState.rows.isNotEmpty()) {
                PageOverlay.ContentDisplay
            } else {
                when (val overlay = contentState.overlay) {
                    ContentOverlay.Loading -> PageOverlay.EmptyDisplay
                    is ContentOverlay.Error -> resolveConnectionState(overlay.reason)
                    ContentOverlay.Content, ContentOverlay.Empty -> PageOverlay.ContentDisplay
                }
            }
        } else {
            PageOverlay.ContentDisplay
        }
    }

    fun resolveConnectionState(reason: LandeMexContentErrorReason): PageOverlay {
        return when (reason) {
            is LandeMexContentErrorReason.Runtime -> {
                // Waiting for network is treated as transient and keeps content visible. Every
                // other runtime state and every Acquire reason produces a failure overlay.
                if (reason.state == RuntimeState.WaitingNetwork) {
                    PageOverlay.ContentDisplay
                } else {
                    PageOverlay.FailedDisplay(reason)
                }
            }
            is LandeMexContentErrorReason.Acquire -> PageOverlay.FailedDisplay(reason)
        }
    }
}
