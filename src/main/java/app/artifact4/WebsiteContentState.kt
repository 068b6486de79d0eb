package app.artifact4

/** What the website family page shows in its preview area. */
enum class WebsiteContentState {
    Loading,
    PreviewSkeleton,
    Ready,
    Unsupported,
    Error
}
