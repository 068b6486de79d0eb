package app.ralvedor

/**
 * Sealed, so an exhaustive when must handle both Accepted and Rejected.
 */
sealed interface ReviewDecision {
    data class Accepted(val identity: ValidatedTurnSubmission) : ReviewDecision
    data class Rejected(val reason: InvalidSubmissionReason) : ReviewDecision
}
