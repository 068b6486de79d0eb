/*
 * Wraps one outbound JSON-RPC message with session, question, request and trace ids, plus optional
 * delivery and projection data. The source and message fields use custom serializers, and the id
 * fields map to snake_case keys.
 */
package com.altavik.shared.chatv2.landemex.domain

import app.ralvedor.LandeMexEnvelopeSourceSerializer
import app.ralvedor.MessageSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Decoding throws when type, protocol, source, session_id or message is absent, because only those
 * fields have no default.
 */
@Serializable
internal data class LandeMexOutboundEnvelope(
    val type: String,
    val protocol: String,
    @Serializable(with = LandeMexEnvelopeSourceSerializer::class)
    val source: MessageSource,
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("question_id")
    val questionId: String? = null,
    @SerialName("request_id")
    val requestId: String? = null,
    @SerialName("trace_id")
    val traceId: String? = null,
    val delivery: LandeMexOutboundDelivery? = null,
    @Serializable(with = OutboundJsonRpcMessageSerializer::class)
    val message: LandeMexOutboundJsonRpcMessage,
    val projection: JsonObject? = null,
)
