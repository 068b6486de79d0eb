package app.landemex.submit

import app.chat.preflight.RejectReason

// The result a turn submission resolves to.
sealed interface TurnResult {
    // The turn was acknowledged; carries the turn id with the submission's ids.
    data class Acknowledged(
        val turnId: String,
        val questionId: String,
        val requestId: String,
    ) : TurnResult

    // The commit was rejected. The questionId/requestId pair ties the rejection to the submit.
    data class CommitRejected(
        val reason: String,
        val questionId: String,
        val requestId: String,
    ) : TurnResult

    // The outcome of the submission is not known. The questionId/requestId pair is carried
    // so the submission can still be identified.
    data class OutcomeUnknown(
        val reason: String,
        val questionId: String,
        val requestId: String,
    ) : TurnResult

    // The begin step was rejected.
    data class BeginRejected(val reason: String) : TurnResult

    // A synchronous rejection.
    data class SyncRejected(val reason: RejectReason) : TurnResult

    // An asynchronous rejection; the questionId/requestId pair carries through for
    // correlation, same as Acknowledged.
    data class AsyncRejected(
        val reason: RejectReason,
        val questionId: String,
        val requestId: String,
    ) : TurnResult
}
