package chat.session

/**
 * Provides the [HomeInputProjectChatStarter].
 */
fun interface ChatStateSource {
    /**
     * Because this is a fun interface, callers can pass a lambda that returns the starter.
     */
    fun state(): HomeInputProjectChatStarter
}
