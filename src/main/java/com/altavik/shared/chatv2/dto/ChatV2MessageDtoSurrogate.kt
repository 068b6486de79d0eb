/*
 * Serializable flat form of a chat message whose properties map to snake_case JSON keys. Every
 * field has a default, so a key missing from the JSON decodes to an empty string or null rather
 * than failing.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.chat4.NullableJsonObjectSerializer

/**
 * Content is kept as an untyped JsonElement of any shape, and metadata goes through
 * NullableJsonObjectSerializer; responseId and createdAt default to null rather than an empty
 * string.
 */
@Serializable
data class ChatV2MessageDtoSurrogate(
    val id: String = "",
    @SerialName("session_id") val sessionId: String = "",
    val role: String = "",
    val status: String = "",
    @SerialName("card_type") val cardType: String = "",
    @SerialName("question_id") val questionId: String = "",
    @SerialName("request_id") val requestId: String = "",
    val content: JsonElement? = null,
    @Serializable(with = NullableJsonObjectSerializer::class)
    val metadata: JsonObject? = null,
    val vote: ChatV2VoteDto? = null,
    @SerialName("response_id") val responseId: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
