/*
 * Groups one session with its turn and item entities, as loadSnapshot returns them.
 */
package app.cache3

data class LandeMexCacheSnapshotEntities(
  val session: LandeMexSessionCacheEntity,
  val turns: List<LandeMexTurnCacheEntity>,
  val items: List<LandeMexItemCacheEntity>,
)
