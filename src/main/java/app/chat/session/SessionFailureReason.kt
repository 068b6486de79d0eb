package app.chat.session

/** The session failure reason values its callers name. */
enum class SessionFailureReason {
    BlankRequestSessionId,
    MissingSession,
    MissingSessionId,
    MissingBackend,
}
