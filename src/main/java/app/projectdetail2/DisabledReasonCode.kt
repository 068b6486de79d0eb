package app.projectdetail2

/**
 * Why the project detail input is disabled; the chat mapper turns each into its hint text.
 */
enum class DisabledReasonCode {
    GENERATING,
    AUTH_EXPIRED,
    CONNECTING,
    PREPARING_SESSION,
    SESSION_UNAVAILABLE,
    SESSION_CLOSED,
}
