/*
 * Holds a calendar tool call as a serializable request, mapping the tool name, start and end times
 * and event ID to snake_case keys.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding, but input missing startTime, endTime or
 * recurrence fails to decode because those fields have no default.
 */
@Serializable
data class ProjectDetailMcpCalendarRequest(
    @SerialName("tool_name") val toolName: String,
    val organizer: String = "",
    val attendee: List<String> = emptyList(),
    val summary: String = "",
    val description: String = "",
    val location: String = "",
    @SerialName("start_time") val startTime: ProjectDetailMcpCalendarApiTime,
    @SerialName("end_time") val endTime: ProjectDetailMcpCalendarApiTime,
    val recurrence: Int,
    @SerialName("event_id") val eventId: String = "",
)
