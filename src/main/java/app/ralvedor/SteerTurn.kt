/*
 * Carries the same ids, input, model preference and payload fields as StartTurn. It swaps
 * questionId for targetTurnId and clientUserMessageId, and adds an optional
 * LandeMexRequestUserInputBypass.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference

data class SteerTurn(
    val sessionId: String,
    val threadId: String,
    val targetTurnId: String,
    val clientUserMessageId: String,
    val requestId: String,
    val input: LandeMexCommandInput,
    val modelPreference: LandeMexTurnModelPreference?,
    val payload: LandeMexSubmitPayload,
    val requestUserInputBypass: LandeMexRequestUserInputBypass?,
)
