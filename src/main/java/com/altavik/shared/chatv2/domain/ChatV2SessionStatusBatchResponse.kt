package com.altavik.shared.chatv2.domain

import kotlinx.serialization.Serializable

/** 批量查询会话状态响应。 */
@Serializable
data class ChatV2SessionStatusBatchResponse(
    val items: List<ChatV2SessionStatusBatchItem> = emptyList(),
)
