package app.artifact.ppt

/** What a ppt or document family page shows in its preview area. */
enum class ContentState {
    Loading,
    PreviewSkeleton,
    CodeSkeleton,
    Ready,
    Unsupported,
    Error
}
