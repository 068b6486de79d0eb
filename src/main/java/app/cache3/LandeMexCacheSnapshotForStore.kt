/*
 * Bundles one scope's session row with its turn and item rows into a single value.
 */
package app.cache3

data class LandeMexCacheSnapshotForStore(
    val scope: LandeMexCacheScope,
    val session: LandeMexSessionCacheEntity,
    val turns: List<LandeMexTurnCacheEntity>,
    val items: List<LandeMexItemCacheEntity>
)
