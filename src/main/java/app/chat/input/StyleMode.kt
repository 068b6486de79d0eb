package app.chat.input

/** The style mode values its callers name. */
enum class StyleMode {
    AUTO,
    PROFESSIONAL,
    CREATIVE,
}
