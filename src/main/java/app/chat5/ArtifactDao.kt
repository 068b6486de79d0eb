package app.chat5

/**
 * The Room DAO over the chat_v2 artifact list and row cache tables, keyed by cache_key.
 * ChatArtifactCacheDao is its generated implementation; it runs clearCache and replaceList in one
 * transaction each.
 */
interface ArtifactDao {
    suspend fun insertList(entity: ArtifactListCacheEntity)

    suspend fun insertRows(entities: List<ArtifactRowCacheEntity>)

    suspend fun deleteListCache(cacheKey: String)

    suspend fun deleteRowCache(cacheKey: String)

    suspend fun getList(cacheKey: String): ArtifactListCacheEntity?

    suspend fun getRows(cacheKey: String): List<ArtifactRowCacheEntity>

    suspend fun clearCache(cacheKey: String) {
        deleteRowCache(cacheKey)
        deleteListCache(cacheKey)
    }

    /**
     * Replaces the list and all its rows stored under the list's cache_key.
     */
    suspend fun replaceList(list: ArtifactListCacheEntity, rows: List<ArtifactRowCacheEntity>) {
        clearCache(list.cacheKey)
        insertList(list)
        insertRows(rows)
    }
}
