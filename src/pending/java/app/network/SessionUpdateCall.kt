/*
 * Renames the connector's current session to sessionName through the repository from
 * ChatConnector; chat.sessionId is read only when runCopy executes.
 */
package app.network

class SessionUpdateCall(private val chat: ChatConnector, private val sessionName: String) {
    fun createCopy(): SessionUpdateCall = SessionUpdateCall(chat, sessionName)

    suspend fun runCopy(): Any? {
        val repository = ChatConnector.sessionRepository(chat)
        // Returns the repository's rename result untyped, so callers must cast it themselves.
        return repository.renameSession(chat.sessionId, sessionName)
    }
}
