package app.artifact.create

/** Where an artifact's "recreate" entry was shown or tapped; [sourceName] is what analytics records. */
enum class ArtifactRequestParser(val sourceName: String) {
    CHAT("chat"),
}
