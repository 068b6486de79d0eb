/*
 * Wraps one page of shared-session messages together with its session record and paging state.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null, an empty list or false.
 */
@Serializable
data class ProjectDetailSharedMessagesDataDto(
    val session: ProjectDetailSharedSessionDto? = null,
    val items: List<ProjectDetailSharedMessageDto> = emptyList(),
    @SerialName("has_more")
    val hasMore: Boolean = false,
    @SerialName("next_cursor")
    val nextCursor: String? = null
)
