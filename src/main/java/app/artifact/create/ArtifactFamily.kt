package app.artifact.create

/** The kinds of artifact the create-with-file flow can make from a source (see ArtifactTypeUtils). */
enum class ArtifactFamily {
    Document,
    Ppt,
    Video,
    Podcast
}
