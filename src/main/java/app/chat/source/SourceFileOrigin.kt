package app.chat.source

/** The source file origin values its callers name. */
enum class SourceFileOrigin {
    REMOTE_FILE_REF,
}
