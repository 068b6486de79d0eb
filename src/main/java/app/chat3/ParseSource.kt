package app.chat3

/** The parse source values its callers name. */
enum class ParseSource {
    REALTIME,
    HISTORY,
}
