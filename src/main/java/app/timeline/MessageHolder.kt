package app.timeline

/**
 * Exposes a message together with its own identifier.
 */
interface MessageHolder {
    val message: ChatMessageType
    val id: String
}
