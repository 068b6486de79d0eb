/*
 * Six poll-event outcomes: four kinds of ignore, a healthy no-op, or resume.
 */
package app.cache

enum class PollEventDecision {
    IgnoredSession,
    IgnoredBackend,
    IgnoredOwnConnection,
    IgnoredAction,
    NoopHealthy,
    Resume,
}
