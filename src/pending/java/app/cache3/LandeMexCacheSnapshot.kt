package app.cache3

import app.ralvedor.LegacyMigrationState

/**
 * Carries postRunProjections and an optional legacyMigration, where
 * LandeMexCacheSnapshotEntities carries item rows.
 */
data class LandeMexCacheSnapshot(
  val session: SessionCacheEntity,
  val turns: List<LandeMexTurnCacheEntity>,
  val postRunProjections: List<PostRunProjectionInput>,
  val legacyMigration: LegacyMigrationState?,
)
