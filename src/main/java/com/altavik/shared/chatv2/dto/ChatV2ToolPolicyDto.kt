/*
 * Carries optional string policy values for voice minutes, web, knowledge base and doc tools.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A field stays null when its snake_case key is absent.
 */
@Serializable
data class ChatV2ToolPolicyDto(
    @SerialName("voice_minutes") val voiceMinutes: String? = null,
    val web: String? = null,
    @SerialName("knowledge_base") val knowledgeBase: String? = null,
    val doc: String? = null
)
