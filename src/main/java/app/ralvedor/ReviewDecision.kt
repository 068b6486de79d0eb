/*
 * Models a review outcome as either an accepted submission or a rejection reason.
 */
package app.ralvedor

import app.chat.preflight.RejectReason

sealed interface ReviewDecision {
    data class Accepted(val identity: TurnSubmission) : ReviewDecision
    data class Rejected(val reason: RejectReason) : ReviewDecision
}
