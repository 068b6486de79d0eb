package app.cache.store

/**
 * The Room DAO over the code_native session, turn and item cache tables, all keyed by cache_key.
 * RoomLandeMexDao_Impl is its generated implementation; it runs upsertSnapshot and deleteSession in
 * one transaction each.
 */
abstract class RoomLandeMexDao {
    internal abstract suspend fun upsertSession(session: RoomLandeMexSessionCacheEntity)

    internal abstract suspend fun upsertTurns(turns: List<RoomLandeMexTurnCacheEntity>)

    internal abstract suspend fun upsertItems(items: List<RoomLandeMexItemCacheEntity>)

    abstract suspend fun deleteSessionRow(cacheKey: String)

    abstract suspend fun deleteTurns(cacheKey: String)

    abstract suspend fun deleteItems(cacheKey: String)

    internal abstract suspend fun loadSession(cacheKey: String): RoomLandeMexSessionCacheEntity?

    internal abstract suspend fun loadTurns(cacheKey: String): List<RoomLandeMexTurnCacheEntity>

    internal abstract suspend fun loadItems(cacheKey: String): List<RoomLandeMexItemCacheEntity>

    /**
     * Replaces everything stored under the session's cache_key with this snapshot.
     */
    internal open suspend fun upsertSnapshot(
        session: RoomLandeMexSessionCacheEntity,
        turns: List<RoomLandeMexTurnCacheEntity>,
        items: List<RoomLandeMexItemCacheEntity>,
    ) {
        deleteItems(session.cacheKey)
        deleteTurns(session.cacheKey)
        upsertSession(session)
        upsertTurns(turns)
        upsertItems(items)
    }

    internal open suspend fun getSnapshot(cacheKey: String): RoomLandeMexCacheSnapshotEntities? {
        val session = loadSession(cacheKey) ?: return null
        return RoomLandeMexCacheSnapshotEntities(session, loadTurns(cacheKey), loadItems(cacheKey))
    }

    open suspend fun deleteSession(cacheKey: String) {
        deleteItems(cacheKey)
        deleteTurns(cacheKey)
        deleteSessionRow(cacheKey)
    }
}
