package app.artifact6

/** The document format an artifact's type, name or content resolves to. */
enum class ArtifactFormatKind { Markdown, Html, None }
