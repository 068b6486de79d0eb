/*
 * Describes one shared-session chat message as decoded by kotlinx.serialization, mapping
 * snake_case JSON keys such as session_id onto camelCase properties.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Each property has a default, so absent keys decode to empty strings or null; content and card
 * remain untyped JSON trees for later interpretation.
 */
@Serializable
data class ProjectDetailSharedMessageDto(
    val id: String = "",
    @SerialName("session_id")
    val sessionId: String = "",
    val role: String = "",
    val status: String = "",
    @SerialName("card_type")
    val cardType: String = "",
    @SerialName("question_id")
    val questionId: String = "",
    @SerialName("request_id")
    val requestId: String = "",
    val content: JsonElement? = null,
    val card: JsonElement? = null,
    val metadata: JsonObject? = null,
    @SerialName("created_at")
    val createdAt: String? = null
)
