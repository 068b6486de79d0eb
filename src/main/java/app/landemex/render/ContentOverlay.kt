/*
 * Four exclusive states for the content area: loading, error with its reason and an optional
 * message, empty, and content.
 */
package app.landemex.render

sealed interface ContentOverlay {
    data object Loading : ContentOverlay
    data class Error(
        val reason: LandeMexContentErrorReason,
        val message: String? = null,
    ) : ContentOverlay

    data object Empty : ContentOverlay
    data object Content : ContentOverlay
}
