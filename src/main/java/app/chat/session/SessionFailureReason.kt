/*
 * Session failure reasons, four plain values with no behaviour.
 */
package app.chat.session

enum class SessionFailureReason {
    BlankRequestSessionId,
    MissingSession,
    MissingSessionId,
    MissingBackend,
}
