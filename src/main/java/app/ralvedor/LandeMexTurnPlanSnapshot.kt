/*
 * Snapshot of a turn's plan steps and explanation, with its source, offsets and diagnostic
 * strings.
 */
package app.ralvedor

data class LandeMexTurnPlanSnapshot(
    val turnId: String,
    val threadId: String?,
    val requestId: String?,
    val explanation: String?,
    val steps: List<LandeMexTurnPlanStep>,
    val source: EventSource?,
    val offset: Long?,
    val latestOffset: Long?,
    val diagnostics: Set<String>,
)
