package app.project

/**
 * Clears or renames a session's cached project snapshot after the session is deleted or renamed.
 */
interface SessionCacheCleaner {
    suspend fun clearSession(sessionId: String)

    suspend fun updateProjectName(sessionId: String, name: String)
}
