/*
 * One plan step: an id, its text and a PlanStepStatus.
 */
package app.ralvedor

data class LandeMexTurnPlanStep(
    val id: String,
    val text: String,
    val status: PlanStepStatus,
)
