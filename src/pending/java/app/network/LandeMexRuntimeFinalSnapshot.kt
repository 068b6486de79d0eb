package app.network

import app.cache3.LandeMexCacheScope
import app.ralvedor.LegacyMigrationState

/**
 * Holds the state captured at the end of a runtime session. The legacy migration state may be
 * absent.
 */
internal data class LandeMexRuntimeFinalSnapshot(
    val cacheScope: LandeMexCacheScope,
    val title: String,
    val turns: List<app.chatv2.landemex.LandeMexTurnProjection>,
    val postRunProjections: List<app.chatv2.landemex.LandeMexHistoryProjection>,
    val legacyMigration: LegacyMigrationState?,
)
