/*
 * Carries one calendar request as a serializable data class whose fields default to empty strings,
 * an empty list or McpRepeatType.NoRepeat.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, decoding accepts input that omits any of these fields.
 */
@Serializable
data class ProjectDetailMcpCalendarInformation(
    val action: String = "",
    val param: String = "",
    val summary: String = "",
    val location: String = "",
    val timezone: String = "",
    val organizer: String = "",
    val description: String = "",
    val attendees: List<String> = emptyList(),
    val startTime: String = "",
    val endTime: String = "",
    val timeMin: String = "",
    val frequency: McpRepeatType = McpRepeatType.NoRepeat,
    val eventId: String = "",
)
