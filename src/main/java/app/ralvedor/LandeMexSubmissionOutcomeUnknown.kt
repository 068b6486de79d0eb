/*
 * Records why a submitted item's outcome is unknown, with optional turn id and bypass.
 */
package app.ralvedor

data class LandeMexSubmissionOutcomeUnknown(
    val ref: ItemRef,
    val reason: OutcomeUnknownReason,
    val turnId: String?,
    val requestUserInputBypass: LandeMexRequestUserInputBypass?
)
