package app.ralvedor

/** The source kind values its callers name. */
enum class SourceKind {
    Cache,
    Live,
    History,
}
