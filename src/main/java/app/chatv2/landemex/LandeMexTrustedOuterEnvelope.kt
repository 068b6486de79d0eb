/*
 * Immutable holder pairing a session id with an optional question id, request id and outbound
 * delivery, plus a MessageSource.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundDelivery
import app.ralvedor.MessageSource

data class LandeMexTrustedOuterEnvelope(
    val sessionId: String,
    val questionId: String?,
    val requestId: String?,
    val source: MessageSource,
    val delivery: LandeMexOutboundDelivery?,
)
