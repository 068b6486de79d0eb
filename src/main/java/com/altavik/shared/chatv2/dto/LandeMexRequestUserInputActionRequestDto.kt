/*
 * Request body for an action on one card in a session, with snake_case JSON keys and an optional
 * data payload.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, cardType must be present even when null because it has no default,
 * while data may be omitted and decodes as null.
 */
@Serializable
data class LandeMexRequestUserInputActionRequestDto(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("card_id")
    val cardId: String,
    val action: String,
    @SerialName("client_action_id")
    val clientActionId: String,
    @SerialName("card_type")
    val cardType: String?,
    val data: LandeMexRequestUserInputActionDataDto? = null,
)
