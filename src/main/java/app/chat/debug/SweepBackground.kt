package app.chat.debug

/** The sweep background values its callers name. */
enum class SweepBackground {
    Page,
}
