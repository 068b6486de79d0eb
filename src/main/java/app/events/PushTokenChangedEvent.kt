package app.events

/**
 * Posted when the push registration token differs from the stored one.
 */
data class PushTokenChangedEvent(
    val token: String,
)
