package app.cache3

import app.ralvedor.LandeMexTurn

/**
 * A session restored from the cache: its id, title and write time, and its turns in stored order
 * with the items that could be restored.
 */
data class LandeMexSessionSnapshot(
    val sessionId: String,
    val title: String,
    val updatedAt: Long,
    val turns: List<LandeMexTurn>,
)
