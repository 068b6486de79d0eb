/*
 * Serializable card action request naming a session, card, action and card type, plus the nested
 * guide-type payload; all five fields are required.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2CardActionRequestDto(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("card_id")
    val cardId: String,
    @SerialName("action")
    val action: String,
    @SerialName("card_type")
    val cardType: String,
    @SerialName("data")
    val data: ChatV2CardActionDataDto,
)
