package app.chat.artifact

/** The artifact card status values its callers name. */
enum class ArtifactCardStatus {
    Completed,
    Failed,
    Loading,
}
