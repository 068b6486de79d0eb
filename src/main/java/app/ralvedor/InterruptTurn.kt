/*
 * Groups session, thread, turn and request ids into one immutable value.
 */
package app.ralvedor

data class InterruptTurn(
    val sessionId: String,
    val threadId: String,
    val turnId: String,
    val requestId: String,
)
