package app.ralvedor

/**
 * Scope of a frame's delivery, read from the envelope's delivery.scope. Only session-scoped,
 * replayable frames move the replay cursor.
 */
enum class DeliveryScope(val value: String) {
    Session("session");

    companion object {
        /** Null for a missing or unknown scope. */
        fun fromValue(value: String?): DeliveryScope? = entries.firstOrNull { it.value == value }
    }
}
