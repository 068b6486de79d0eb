package app.chat.debug

/** The feed lifecycle values its callers name. */
enum class FeedLifecycle {
    Running,
    Success,
    Failed,
    Aborted,
}
