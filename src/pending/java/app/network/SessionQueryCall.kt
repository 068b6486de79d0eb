/*
 * Creates a session named sessionName for the connector's sessionId, using the repository taken
 * from ChatConnector; createCopy gives an equivalent call.
 */
package app.network

class SessionQueryCall(private val chat: ChatConnector, private val sessionName: String) {
    fun createCopy(): SessionQueryCall = SessionQueryCall(chat, sessionName)

    suspend fun runCopy(): Any? {
        // The repository is looked up again on each run rather than kept in a field.
        val repository = ChatConnector.sessionRepository(chat)
        return repository.createSession(chat.sessionId, sessionName)
    }
}
