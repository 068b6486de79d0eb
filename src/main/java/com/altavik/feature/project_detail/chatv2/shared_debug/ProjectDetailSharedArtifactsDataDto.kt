/*
 * Holds one page of artifact version rows with a total and a next-page token, and every field has
 * a default so absent keys still decode.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectDetailSharedArtifactsDataDto(
    val items: List<ChatV2ArtifactVersionRowDto> = emptyList(),
    val total: Int = 0,
    @SerialName("next_page_token")
    val nextPageToken: String? = null
)
