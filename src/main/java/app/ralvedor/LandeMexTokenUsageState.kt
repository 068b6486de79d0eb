/*
 * Holds optional per-turn token counts and a summary, where any field may be null.
 */
package app.ralvedor

data class LandeMexTokenUsageState(
    val turnId: String? = null,
    val inputTokens: Long? = null,
    val outputTokens: Long? = null,
    val totalTokens: Long? = null,
    val summary: String? = null
)
