/*
 * Reports either a started question with its item, question and request ids, or a local rejection
 * reason.
 */
package app.ralvedor

import app.chat.preflight.RejectReason

/**
 * Outcome of beginning a question.
 */
sealed interface QuestionResult {
    data class Begun(
        val ref: ItemRef,
        val questionId: String,
        val requestId: String,
    ) : QuestionResult

    data class LocalRejected(
        val reason: RejectReason,
    ) : QuestionResult
}
