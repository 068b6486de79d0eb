/*
 * Result of a card action; every field has a default, so a JSON object missing any keys still
 * decodes.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing string fields become empty strings and missing flags become false, but operateStatus
 * stays null, so absent and zero can be told apart.
 */
@Serializable
data class LandeMexRequestUserInputActionResponseDto(
    @SerialName("card_id")
    val cardId: String = "",
    @SerialName("card_type")
    val cardType: String = "",
    val action: String = "",
    @SerialName("operate_status")
    val operateStatus: Int? = null,
    val status: String = "",
    val updated: Boolean = false,
    val idempotent: Boolean = false,
)
