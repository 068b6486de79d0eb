package app.chat.preflight

/** The send mode values its callers name. */
enum class SendMode {
    Normal,
    Inject,
}
