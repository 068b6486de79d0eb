/*
 * Serializable pair: enabled must be present when decoding, while a missing scope becomes "all".
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2VoiceMinutesAllRequestDto(
    val enabled: Boolean,
    val scope: String = "all",
)
