/*
 * Serializable request body that sends a question id and an integer operation type under
 * snake_case JSON keys.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2LikeRequestDto(
    @SerialName("question_id") val questionId: String,
    @SerialName("op_type") val opType: Int
)
