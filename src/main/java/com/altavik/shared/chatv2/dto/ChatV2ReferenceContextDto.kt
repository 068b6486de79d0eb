/*
 * Wraps one optional ChatV2VoiceMinutesAllReferenceDto, serialized under key voice_minutes_all and
 * null when absent.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ReferenceContextDto(
    @SerialName("voice_minutes_all") val voiceMinutesAll: ChatV2VoiceMinutesAllReferenceDto? = null,
)
