package landemex.history

import app.cache3.LandeMexCacheScope
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.LandeMexTurn
import app.ralvedor.SuggestionCard

/**
 * The cached history of code-native sessions. Only parseSessionKey answers directly; saving and
 * deleting take the scope it returns.
 */
interface SessionRepository {
    fun parseSessionKey(sessionId: String): LandeMexCacheScope

    /** Saves a session's turns, post-run projections and migration state under its scope. */
    suspend fun syncMessages(
        scope: LandeMexCacheScope,
        title: String,
        turns: List<LandeMexTurn>,
        postRunProjections: List<SuggestionCard>,
        migrationState: LandeMexLegacyMigrationState?,
    )

    /** Deletes what is cached under the scope. */
    suspend fun deleteSession(scope: LandeMexCacheScope)
}
