package app.chat.input

/** The input source kind values its callers name. */
enum class InputSourceKind {
    NONE,
    COMPOSER_WITH_CONTENT,
}
