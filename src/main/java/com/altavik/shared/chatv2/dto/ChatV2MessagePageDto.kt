/*
 * Serializes a page of messages; hasMore maps to JSON key has_more, and every field defaults when
 * missing.
 */
package com.altavik.shared.chatv2.dto

import app.chat4.ChatV2MessageDto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2MessagePageDto(
    val items: List<ChatV2MessageDto> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
    val before: String? = null,
    val after: String? = null,
)
