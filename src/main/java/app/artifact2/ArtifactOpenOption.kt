package app.artifact2

/**
 * What to do with an existing artifact: quote it into the input, or create a new one of another
 * kind from it.
 */
enum class ArtifactOpenOption {
    QuoteToInput,
    ConvertToDocument,
    ConvertToPpt,
    ConvertToVideo,
    ConvertToPodcast,
}
