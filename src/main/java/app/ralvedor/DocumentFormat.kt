package app.ralvedor

/** The document format values its callers name. */
enum class DocumentFormat {
    Markdown,
    Html,
}
