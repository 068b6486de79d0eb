package com.altavik.feature.project_detail.chatv2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Cached snapshot of a chat v2 project session.
 */
@Serializable
data class ProjectDetailProjectCacheSnapshot(
    val uid: String,
    val env: String,
    val channelType: String = "android",
    val sessionId: String,
    val projectId: String = sessionId,
    val title: String = "",
    val officeId: String = "",
    val chatFlow: Int = 2,
    val recentTaskMode: Int? = null,
    val recentTaskLlm: String? = null,
    @SerialName("inject_disabled")
    val injectDisabled: Boolean = true,
    val updatedAt: Long,
    val source: String = "chat_v2",
)
