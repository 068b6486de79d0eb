package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SessionListResponse(
    val items: List<ChatV2SessionListItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    @SerialName("page_size") val pageSize: Int = 24,
)
