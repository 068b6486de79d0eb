package artifact.preview2

/** How a document artifact's source is rendered. */
enum class ArtifactDocumentFormat {
    Markdown,
    Html
}
