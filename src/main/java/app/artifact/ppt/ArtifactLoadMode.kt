package app.artifact.ppt

/** How an artifact's content arrives: still streaming, streamed to its end, or loaded as the final artifact. */
enum class ArtifactLoadMode {
    StreamingInProgress,
    StreamingFinalized,
    FinalArtifact
}
