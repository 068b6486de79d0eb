package com.altavik.shared.chatv2.landemex.history

import landemex.history.NullableLandeMexJsonObjectSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Serializable surrogate for a history message row.
 *
 * Field declaration order drives the @Serializable-generated `SerialDescriptor`
 * element list. Properties whose wire keys are snake_case (`session_id`, `card_type`,
 * `question_id`, `request_id`, `response_id`, `thread_id`, `created_at`) carry
 * `@SerialName`.
 */
@Serializable
internal data class LandeMexHistoryMessageRowDtoSurrogate(
    val id: String = "",
    @SerialName("session_id") val sessionId: String = "",
    val role: String = "",
    val status: String = "",
    @SerialName("card_type") val cardType: String = "",
    @SerialName("question_id") val questionId: String = "",
    @SerialName("request_id") val requestId: String = "",
    val content: JsonElement? = null,
    @Serializable(with = NullableLandeMexJsonObjectSerializer::class)
    val metadata: JsonObject? = null,
    val vote: LandeMexHistoryVoteDto? = null,
    @SerialName("response_id") val responseId: String? = null,
    @SerialName("thread_id") val threadId: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
