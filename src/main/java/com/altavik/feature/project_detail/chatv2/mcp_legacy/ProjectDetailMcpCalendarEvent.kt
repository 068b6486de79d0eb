/*
 * Models one calendar event for kotlinx.serialization, storing times and timezone as plain
 * strings.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing JSON keys decode to empty values; only is_all_day and
 * event_id use snake_case names.
 */
@Serializable
data class ProjectDetailMcpCalendarEvent(
    val title: String = "",
    val start: String = "",
    val end: String = "",
    val timezone: String = "",
    @SerialName("is_all_day")
    val isAllDay: Boolean = false,
    val description: String = "",
    val location: String = "",
    val attendees: List<String> = emptyList(),
    @SerialName("event_id")
    val eventId: String = "",
    val link: String = "",
    val organizer: String = "",
    val status: String = ""
)
