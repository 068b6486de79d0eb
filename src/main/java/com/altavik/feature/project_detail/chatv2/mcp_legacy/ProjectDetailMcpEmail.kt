/*
 * Holds one email record decoded with kotlinx.serialization. Every property has a default, so a
 * key missing from the input decodes as an empty string, an empty list or null.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectDetailMcpEmail(
    @SerialName("message_id") val messageId: String = "",
    @SerialName("thread_id") val threadId: String = "",
    @SerialName("label_ids") val labelIds: List<String> = emptyList(),
    val snippet: String = "",
    val subject: String = "",
    val sender: String = "",
    @SerialName("web_link") val webLink: String = "",
    val body: String = "",
    @SerialName("body_html") val bodyHtml: String = "",
    val to: String = "",
    val cc: String = "",
    val bcc: String = "",
    val date: String = "",
    val unread: Boolean? = null,
    val important: Boolean? = null,
    val hasAttachments: Boolean? = null,
    val bodyTruncated: Boolean? = null,
)
