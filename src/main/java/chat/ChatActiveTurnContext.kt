/*
 * Holds the question id and optional request id of the turn in progress.
 */
package chat

data class ChatActiveTurnContext(
    val questionId: String,
    val requestId: String?,
) {
    override fun toString(): String =
        "ChatV2ActiveTurnContext(questionId=$questionId, requestId=$requestId)"
}
