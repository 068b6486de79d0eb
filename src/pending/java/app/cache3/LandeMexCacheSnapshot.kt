package app.cache3

import app.ralvedor.LandeMexLegacyMigrationState

/**
 * Carries postRunProjections and an optional legacyMigration, where
 * LandeMexCacheSnapshotEntities carries item rows.
 */
data class LandeMexCacheSnapshot(
  val session: LandeMexSessionCacheEntity,
  val turns: List<LandeMexTurnCacheEntity>,
  val postRunProjections: List<PostRunProjectionInput>,
  val legacyMigration: LandeMexLegacyMigrationState?,
)
