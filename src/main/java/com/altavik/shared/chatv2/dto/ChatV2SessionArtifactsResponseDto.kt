/*
 * Describes one page of a session's artifact version rows for kotlinx.serialization.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a JSON object missing any key still decodes.
 */
@Serializable
data class ChatV2SessionArtifactsResponseDto(
    val items: List<ChatV2ArtifactVersionRowDto> = emptyList(),
    val total: Int = 0,
    @SerialName("next_page_token")
    val nextPageToken: String? = null,
    @SerialName("latest_version_id")
    val latestVersionId: String = "",
)
