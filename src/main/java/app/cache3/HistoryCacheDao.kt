package app.cache3

/**
 * The stored rows (session, turns, items) of one session's history, under its cache scope.
 */
interface HistoryCacheDao {
    suspend fun saveSnapshot(snapshot: LandeMexCacheSnapshotForStore)

    suspend fun loadSnapshot(scope: LandeMexCacheScope): LandeMexCacheSnapshotEntities?

    suspend fun deleteSession(scope: LandeMexCacheScope)
}
