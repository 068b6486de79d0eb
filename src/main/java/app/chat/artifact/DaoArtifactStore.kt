/*
 * Implements ArtifactStore by passing each call straight to ArtifactDao, with keys and entities
 * unchanged.
 */
package app.chat.artifact

import app.chat5.ArtifactDao
import app.chat5.ArtifactListCacheEntity
import app.chat5.ArtifactRowCacheEntity

class DaoArtifactStore(private val dao: ArtifactDao) : ArtifactStore {

    override suspend fun findSession(sessionId: String): ArtifactListCacheEntity? =
        dao.getList(sessionId)

    override suspend fun findRows(sessionId: String): List<ArtifactRowCacheEntity> =
        dao.getRows(sessionId)

    override suspend fun saveRows(
        session: ArtifactListCacheEntity,
        rows: List<ArtifactRowCacheEntity>,
    ) {
        // The list entity and its rows go to the DAO together in one replaceList call.
        dao.replaceList(session, rows)
    }
}
