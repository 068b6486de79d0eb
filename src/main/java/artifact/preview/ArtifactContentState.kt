package artifact.preview

/** What an artifact's preview area shows: loading, the content, or why it can't be shown. */
enum class ArtifactContentState {
    Loading,
    Ready,
    Unsupported,
    Error
}
