/*
 * Pairs a turn id with an OutcomeUnknownReason in one immutable value.
 */
package app.ralvedor

data class LandeMexInterruptOutcomeUnknown(
    val turnId: String,
    val reason: OutcomeUnknownReason,
)
