/*
 * Validates a turn id and a submitted user message id into a TurnSubmission, which derives a
 * message key and a turn kind. The constructor is private, so instances come only from parse, with
 * both ids trimmed and non-empty.
 */
package app.ralvedor

import app.chat.preflight.RejectReason

/**
 * Validated turn-submission command.
 */
class TurnSubmission private constructor(
    val turnId: String,
    val submittedUserMessageId: String,
) {
    val userMessageKey: String = buildKey(turnId, submittedUserMessageId)
    /**
     * Equal ids mark the turn's opening message: turnId "t1" with "t1" gives InitialQuery, while
     * "t1" with "m2" gives Steer and the key "userMessage:t1:m2".
     */
    val kind: TurnKind =
        if (turnId == submittedUserMessageId) {
            TurnKind.InitialQuery
        } else {
            TurnKind.Steer
        }

    companion object {
        /**
         * Parse a (turnId, submittedUserMessageId) pair into a validated
         * [TurnSubmission]. Strict trim; null and whitespace-only inputs are
         * rejected with a [RejectReason].
         */
        fun parse(turnId: String?, submittedUserMessageId: String?): ReviewDecision {
            val trimmedTurnId = turnId?.trim().orEmpty()
            // The turn id is checked first, so when both ids are missing the reason is
            // MissingTurnId.
            if (trimmedTurnId.isEmpty()) {
                return ReviewDecision.Rejected(RejectReason.MissingTurnId)
            }
            val trimmedSubmitted =
                submittedUserMessageId?.trim().orEmpty()
            if (trimmedSubmitted.isEmpty()) {
                return ReviewDecision.Rejected(RejectReason.MissingSubmittedUserMessageId)
            }
            return ReviewDecision.Accepted(TurnSubmission(trimmedTurnId, trimmedSubmitted))
        }

        fun buildKey(
            turnId: String,
            submittedUserMessageId: String,
        ): String = "userMessage:$turnId:$submittedUserMessageId"
    }
}
