/*
 * Serializable request body naming one attachment, sent under the JSON key attachment_id.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2DeleteSessionFileRefRequestDto(
    @SerialName("attachment_id")
    val attachmentId: String
)
