/*
 * Request body with four required fields; the three ids use snake_case keys project_id,
 * session_id, task_id.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ReportRequestDto(
    @SerialName("project_id") val projectId: String,
    @SerialName("session_id") val sessionId: String,
    @SerialName("task_id") val taskId: String,
    val content: String,
)
