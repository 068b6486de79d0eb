/*
 * Carries one calendar time string, read from and written to the JSON key date_time.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The time stays a raw string and its format is not checked here.
 */
@Serializable
data class ProjectDetailMcpCalendarApiTime(
    @SerialName("date_time") val dateTime: String
)
