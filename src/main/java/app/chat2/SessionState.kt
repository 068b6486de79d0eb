package app.chat2

/** The session state values its callers name. */
enum class SessionState {
    IDLE,
}
