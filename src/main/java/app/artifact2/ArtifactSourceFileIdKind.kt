package app.artifact2

/**
 * Which id a create-with-file source carries: an artifact version, an edit file, or an artifact
 * output.
 */
enum class ArtifactSourceFileIdKind {
    ArtifactVersionId,
    EditFileId,
    ArtifactOutputId,
    ArtifactId,
}
