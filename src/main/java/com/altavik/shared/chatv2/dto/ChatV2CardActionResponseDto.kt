/*
 * Serializable reply to a card action; every field has a default, so decoding still succeeds when
 * the JSON omits any key.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2CardActionResponseDto(
    @SerialName("card_id")
    val cardId: String = "",
    @SerialName("card_type")
    val cardType: String = "",
    @SerialName("guide_type")
    val guideType: String = "",
    @SerialName("action")
    val action: String = "",
    @SerialName("operate_status")
    val operateStatus: Int? = null,
    @SerialName("updated")
    val updated: Boolean = false,
    @SerialName("status")
    val status: String? = null,
    @SerialName("idempotent")
    val idempotent: Boolean = false,
    @SerialName("draft_revision")
    val draftRevision: Long? = null,
    @SerialName("cooldown_until")
    val cooldownUntil: String? = null,
)
