package app.cache

/** The poll event decision values its callers name. */
enum class PollEventDecision {
    IgnoredSession,
    IgnoredBackend,
    IgnoredOwnConnection,
    IgnoredAction,
    NoopHealthy,
    Resume,
}
