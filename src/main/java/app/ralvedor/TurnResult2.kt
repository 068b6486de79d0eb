/*
 * Sealed set of turn outcomes: an acknowledged turn id, a local RejectReason, an
 * OutcomeUnknownReason, or a server code and message.
 */
package app.ralvedor

import app.chat.preflight.RejectReason

sealed interface TurnResult2 {
    data class Acknowledged(val turnId: String) : TurnResult2
    data class LocalRejected(val reason: RejectReason) : TurnResult2
    data class OutcomeUnknown(val reason: OutcomeUnknownReason) : TurnResult2
    data class RejectedByServer(val code: String, val message: String) : TurnResult2
}
