/*
 * Groups a cache scope, a title, the turns, the suggestion cards produced after the run and an
 * optional legacy migration state into one value with data-class equality.
 */
package app.network

import app.cache3.LandeMexCacheScope
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.LandeMexTurn
import app.ralvedor.SuggestionCard

internal data class LandeMexRuntimeFinalSnapshot(
    val cacheScope: LandeMexCacheScope,
    val title: String,
    val turns: List<LandeMexTurn>,
    val postRunProjections: List<SuggestionCard>,
    val legacyMigration: LandeMexLegacyMigrationState?,
)
