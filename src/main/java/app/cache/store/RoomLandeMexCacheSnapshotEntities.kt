/*
 * Groups one session entity with the lists of its turn and item entities.
 */
package app.cache.store

internal data class RoomLandeMexCacheSnapshotEntities(
    val session: RoomLandeMexSessionCacheEntity,
    val turns: List<RoomLandeMexTurnCacheEntity>,
    val items: List<RoomLandeMexItemCacheEntity>,
)
