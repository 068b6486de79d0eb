/*
 * Carries the state of a user-input request card: its ids, statuses, questions, optional
 * auto-resolution time and answer summary. A companion helper builds a request key from a card id.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

/**
 * operateStatusWireValue defaults to operateStatus.code, but callers can pass another value or
 * null, so the two fields may differ.
 */
data class LandeMexRequestUserInput(
    val cardId: String? = null,
    val cardType: String = "altavik_code_user_input",
    val rpcId: JsonRpcId? = null,
    val threadId: String? = null,
    val turnId: String? = null,
    val itemId: String? = null,
    val operateStatus: OperateStatus,
    val hasOperateStatus: Boolean = true,
    val operateStatusWireValue: Int? = operateStatus.code,
    val cardStatus: CardStatus,
    val content: String?,
    val questions: List<LandeMexRequestUserInputQuestion>,
    val autoResolutionMs: Long?,
    val variant: String? = null,
    val action: CardAction? = null,
    val responseSummary: AnswerSet? = null,
    val readOnly: Boolean = false,
) {
    companion object {
        /**
         * Null, empty or blank ids give null; otherwise "c1" becomes "requestUserInput:c1".
         */
        fun toRequestKey(cardId: String?): String? = cardId?.takeIf { it.isNotBlank() }?.let { "requestUserInput:$it" }
    }
}
