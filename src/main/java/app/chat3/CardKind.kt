package app.chat3

/** Where a card node came from: the live stream, history, the local cache or a local send. */
enum class CardKind {
    Realtime,
    History,
    Cache,
    Local,
}
