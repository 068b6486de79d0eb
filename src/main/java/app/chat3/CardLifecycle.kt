package app.chat3

/** Lifecycle of a card node. */
enum class CardLifecycle {
    Running,
    Completed,
    Error,
    Aborted,
}
