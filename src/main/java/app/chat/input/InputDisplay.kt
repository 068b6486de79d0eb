package app.chat.input

/** The input display values its callers name. */
enum class InputDisplay {
    NONE,
    TEMPLATE_SELECTION,
}
