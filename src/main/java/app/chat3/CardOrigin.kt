package app.chat3

/** The card origin values its callers name. */
enum class CardOrigin {
    Realtime,
    History,
    Local,
}
