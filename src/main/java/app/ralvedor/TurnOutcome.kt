/*
 * Closed set of four turn results; a when used as an expression must handle the acknowledged,
 * server-rejected, unknown and locally rejected cases.
 */
package app.ralvedor

import app.chat.preflight.RejectReason

sealed interface TurnOutcome {
    data class Acknowledged(val turnId: String) : TurnOutcome
    data class RejectedByServer(val code: String, val message: String) : TurnOutcome
    data class OutcomeUnknown(val reason: OutcomeUnknownReason) : TurnOutcome
    data class LocalRejected(val reason: RejectReason) : TurnOutcome
}
