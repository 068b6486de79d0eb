/*
 * Defines the serializable envelope for an inbound chat message, mapping snake_case JSON keys onto
 * Kotlin properties and carrying a JSON-RPC message alongside session, routing and attachment
 * metadata.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only sessionId and message lack defaults, so decoding fails if either is missing; absent
 * optional fields become null, and objects and extra stay as raw JsonObject values.
 */
@Serializable
data class LandeMexInboundEnvelope(
    val type: String = "appserver_native",
    val protocol: String = "app-server/v2",
    val backend: String = "code-native",
    @SerialName("session_id") val sessionId: String,
    @SerialName("question_id") val questionId: String? = null,
    @SerialName("request_id") val requestId: String? = null,
    @SerialName("trace_id") val traceId: String? = null,
    val delivery: LandeMexInboundDelivery? = null,
    @SerialName("card_id") val cardId: String? = null,
    @SerialName("llm_name") val llmName: String? = null,
    @SerialName("llm_name_for_skill") val llmNameForSkill: String? = null,
    @SerialName("request_user_input_card_id") val requestUserInputCardId: String? = null,
    @SerialName("input_attachments") val inputAttachments: List<LandeMexInputAttachment>? = null,
    @SerialName("skill_capability_options") val skillCapabilityOptions: LandeMexSkillCapabilityOptions? = null,
    val objects: List<JsonObject>? = null,
    val extra: JsonObject? = null,
    val message: LandeMexInboundJsonRpcMessage
)
