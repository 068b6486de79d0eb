/*
 * A turn outcome is either Accepted, with plan steps, or Rejected, with a required reason; being
 * sealed, a when can cover both.
 */
package app.ralvedor

sealed interface TurnResult {
    data class Accepted(
        val turnId: String,
        val threadId: String?,
        val explanation: String?,
        val steps: List<LandeMexTurnPlanStep>,
        val diagnostics: Set<String>,
    ) : TurnResult

    /**
     * Unlike Accepted, turnId here may be null.
     */
    data class Rejected(
        val turnId: String?,
        val threadId: String?,
        val explanation: String?,
        val reason: String,
        val diagnostics: Set<String>,
    ) : TurnResult
}
