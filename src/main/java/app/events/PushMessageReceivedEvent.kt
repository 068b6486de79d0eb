/*
 * Pairs a received push message with whether it came in the foreground.
 */
package app.events

data class PushMessageReceivedEvent(
    val message: PushMessage,
    val fromForeground: Boolean,
)
