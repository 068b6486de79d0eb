/*
 * Serializable body for an email tool request. tool_name and thread_id use snake_case keys, cc and
 * bcc default to empty lists, and the thread defaults to null.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectDetailMcpEmailRequest(
    @SerialName("tool_name") val toolName: String,
    val type: Int,
    val to: List<String>,
    val cc: List<String> = emptyList(),
    val bcc: List<String> = emptyList(),
    val subject: String,
    val body: String,
    @SerialName("thread_id") val threadId: String? = null,
)
