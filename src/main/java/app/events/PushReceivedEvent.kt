package app.events

/**
 * Posted (sticky) when a push message is opened, so a subscriber registering later still gets
 * the last one.
 */
data class PushReceivedEvent(
    val message: PushMessage,
)
