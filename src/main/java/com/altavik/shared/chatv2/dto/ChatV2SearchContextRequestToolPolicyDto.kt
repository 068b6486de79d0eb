/*
 * Carries the voice_minutes tool policy as a required string without a default.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SearchContextRequestToolPolicyDto(
    @SerialName("voice_minutes") val voiceMinutes: String,
)
