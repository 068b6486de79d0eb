/*
 * Bundles session, thread, question and request ids with a LandeMexCommandInput, an optional model
 * preference and a LandeMexSubmitPayload; unlike SteerTurn, it names no target turn.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference

data class StartTurn(
    val sessionId: String,
    val threadId: String,
    val questionId: String,
    val requestId: String,
    val input: LandeMexCommandInput,
    val modelPreference: LandeMexTurnModelPreference?,
    val payload: LandeMexSubmitPayload,
)
