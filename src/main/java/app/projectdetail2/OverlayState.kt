package app.projectdetail2

/**
 * What covers the project detail feed: the loading overlay, the full-page error, or nothing.
 */
enum class OverlayState {
    Loading,
    FullError,
    Hidden,
}
