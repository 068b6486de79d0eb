/*
 * Pairs an integer close code with a text reason as a single value.
 */
package app.chat.ws

data class CloseReason(
    val code: Int,
    val reason: String,
)
