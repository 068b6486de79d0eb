package app.chat.debug

/** The artifact preview values its callers name. */
enum class ArtifactPreview {
    WithPreview,
}
