package app.artifact.download2

/** The storage roots downloaded artifacts are kept in or looked for. */
enum class ArtifactRootType {
    PUBLIC_DOWNLOADS,
    APP_EXTERNAL_DOWNLOADS,
    APP_INTERNAL_FILES
}
