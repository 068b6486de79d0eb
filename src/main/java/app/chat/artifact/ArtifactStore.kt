package app.chat.artifact

import app.chat5.ArtifactListCacheEntity
import app.chat5.ArtifactRowCacheEntity

/**
 * The stored artifact list of a session and its rows, read and written by cache key.
 */
interface ArtifactStore {
    suspend fun findSession(sessionId: String): ArtifactListCacheEntity?

    suspend fun findRows(sessionId: String): List<ArtifactRowCacheEntity>

    suspend fun saveRows(session: ArtifactListCacheEntity, rows: List<ArtifactRowCacheEntity>)
}
