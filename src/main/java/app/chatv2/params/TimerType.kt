package app.chatv2.params

/** The timer type values its callers name. */
enum class TimerType {
    RetryTimer,
}
