package app.chat.input

/** The trailing icon type values its callers name. */
enum class TrailingIconType {
    DROPDOWN,
}
