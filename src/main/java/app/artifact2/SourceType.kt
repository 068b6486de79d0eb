package app.artifact2

/**
 * The kind of a source file that can be converted: a document or a presentation.
 */
enum class SourceType {
    Document,
    Presentation,
}
