/*
 * Pairs an ItemRef with a SubmissionPhase; neither may be null.
 */
package app.ralvedor

data class LandeMexSubmissionGate(
    val ref: ItemRef,
    val phase: SubmissionPhase,
)
