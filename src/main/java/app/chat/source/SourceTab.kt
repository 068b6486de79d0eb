package app.chat.source

/** The source tab values its callers name. */
enum class SourceTab {
    ALL,
}
