package app.project2

/**
 * The create-with-file choices of the products page; ConvertTypeMapper maps them to and from
 * ArtifactOpenOption.
 */
enum class ConversionOption {
    QuoteToInput,
    ConvertToDocument,
    ConvertToPpt,
    ConvertToVideo,
    ConvertToPodcast,
}
