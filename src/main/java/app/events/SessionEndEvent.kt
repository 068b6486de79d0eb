package app.events

/**
 * Posted when the signed-in session ends (logout, account deleted, token rejected); reason says
 * why, e.g. "user".
 */
data class SessionEndEvent(
    val reason: String,
)
