/*
 * Chat event for a session's active turn failing, with optional reason.
 */
package app.chat3

data class LocalActiveTurnFailed(
    val sessionId: String,
    val reason: String?,
) : ChatEvent
