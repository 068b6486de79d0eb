package app.chat.session

/**
 * Reads, renames and deletes one chat session on the server.
 */
interface SessionGateway {
    suspend fun fetchSession(sessionId: String): SessionResult

    suspend fun renameSession(sessionId: String, title: String): Result<String>

    suspend fun deleteSession(sessionId: String): Result<Unit>
}
