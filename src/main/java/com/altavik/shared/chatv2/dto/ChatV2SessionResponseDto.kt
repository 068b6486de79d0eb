/*
 * Holds a decoded chat session reply: the session, its messages, status flags, a token and a
 * title, each defaulted when absent.
 */
package com.altavik.shared.chatv2.dto

import app.chat4.ChatV2MessageDto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take their defaults: injectDisabled becomes true, while isFavorite and title become
 * null rather than false or empty.
 */
@Serializable
data class ChatV2SessionResponseDto(
    val session: ChatV2SessionDto = ChatV2SessionDto(),
    val messages: List<ChatV2MessageDto> = emptyList(),
    @SerialName("is_running") val isRunning: Boolean = false,
    @SerialName("inject_disabled") val injectDisabled: Boolean = true,
    @SerialName("is_favorite") val isFavorite: Boolean? = null,
    val token: String = "",
    val title: String? = null
)
