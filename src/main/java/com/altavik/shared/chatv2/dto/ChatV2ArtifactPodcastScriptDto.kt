/*
 * Serializable podcast script entry; all six fields default to empty strings or zero, so any
 * missing key still decodes.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ArtifactPodcastScriptDto(
    val speaker: String = "",
    val gender: String = "",
    val content: String = "",
    val icon: String = "",
    val type: Int = 0,
    val id: String = "",
)
