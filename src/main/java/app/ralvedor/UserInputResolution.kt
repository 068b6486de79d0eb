/*
 * Records the outcome of a user-input request card: its RPC id, card, optional action, operate and
 * card status, and optional answers.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

data class LandeMexRequestUserInputResolution(
    val rpcId: JsonRpcId,
    val cardId: String,
    val action: CardAction?,
    val operateStatus: OperateStatus,
    val hasOperateStatus: Boolean,
    val operateStatusWireValue: Int?,
    val cardStatus: CardStatus,
    val responseSummary: AnswerSet?,
)
