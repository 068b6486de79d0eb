package app.chat.debug

/** The artifact preview mode values its callers name. */
enum class ArtifactPreviewMode {
    WithPreview,
    WithoutPreview,
}
