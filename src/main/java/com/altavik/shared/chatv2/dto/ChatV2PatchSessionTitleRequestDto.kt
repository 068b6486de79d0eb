/*
 * Serializable body holding one required title string for a session.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2PatchSessionTitleRequestDto(
    val title: String,
)
