/*
 * Wraps the voice_minutes_all request object; the key is required because the field has no
 * default.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SearchContextRequestReferenceDto(
    @SerialName("voice_minutes_all") val voiceMinutesAll: ChatV2VoiceMinutesAllRequestDto,
)
