package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 会话列表项。
 */
@Serializable
data class ChatV2SessionListItem(
    val id: String = "",
    val title: String = "",
    @SerialName("binding_key") val bindingKey: String = "",
    val model: String = "",
    val backend: String = "",
    val status: String = "",
    @SerialName("channel_type") val channelType: String = "",
    @SerialName("owner_id") val ownerId: Long? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("artifact_count") val artifactCount: Int = 0,
    @SerialName("artifact_types") val artifactTypes: List<String> = emptyList(),
    @SerialName("scheduler_count") val schedulerCount: Int = 0,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    /** 运行态标记，默认 false。 */
    val busy: Boolean = false,
    /** 未读数原始值；通过 [unreadCount] Int 属性输出（clip 到 ≥0）。 */
    @SerialName("unread_count") private val rawUnreadCount: Int = 0,
) {
    val displayTitle: String get() = title.ifEmpty { "未命名会话" }

    /** 稳定 Int 属性 — clip 到 ≥0。 */
    val unreadCount: Int get() = rawUnreadCount.coerceAtLeast(0)
}
