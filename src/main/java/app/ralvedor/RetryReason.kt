package app.ralvedor

/**
 * Why the chat channel connects again: its reconnect timer fired, or the socket closed without
 * being asked to.
 */
enum class RetryReason {
    RetryTimer,
    WsUnexpectedClose,
}
