package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * An email draft of an MCP card: recipients as comma-separated text, subject and body.
 */
@Serializable
data class ProjectDetailMcpEmailDraft(
    val to: String,
    val subject: String,
    val body: String,
    val cc: String = "",
    val bcc: String = "",
) {
    /** The draft as the JSON parameter string the card carries. */
    val param: String
        get() = Json.encodeToString(serializer(), this)
}
