/*
 * Serializable podcast artifact pairing an MP3 URL with its script entries.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ArtifactPodcastInfoDto(
    @SerialName("mp3_url")
    val mp3Url: String = "",
    val scripts: List<ChatV2ArtifactPodcastScriptDto> = emptyList(),
)
