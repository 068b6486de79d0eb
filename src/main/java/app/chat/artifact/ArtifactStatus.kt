package app.chat.artifact

/** Phase of an artifact: still streaming or ended one way. */
enum class ArtifactStatus {
    Streaming,
    Finalized,
    Failed,
    Canceled,
}
