package app.chat3

/** The card source values its callers name. */
enum class CardSource {
    HISTORY,
    REALTIME,
    CACHE,
}
