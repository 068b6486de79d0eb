/*
 * Serializable request that wraps the email draft payload with session, card and client action
 * identifiers; no field has a default, so each is required when decoding.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2EmailDraftActionRequestDto(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("card_id")
    val cardId: String,
    val action: String,
    @SerialName("card_type")
    val cardType: String,
    @SerialName("client_action_id")
    val clientActionId: String,
    val data: ChatV2EmailDraftActionDataDto
)
