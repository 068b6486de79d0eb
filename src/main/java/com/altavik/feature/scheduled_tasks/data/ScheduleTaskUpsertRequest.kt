/*
 * Defines the JSON body for creating or updating a scheduled task, with Kotlin property names
 * mapped to snake_case keys.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ScheduleTaskUpsertRequest(
    @SerialName("session_id") val sessionId: String = "",
    val name: String,
    val prompt: String,
    @SerialName("schedule_kind") val scheduleKind: String,
    @SerialName("cron_expr") val cronExpr: String? = null,
    @SerialName("every_seconds") val everySeconds: Int? = null,
    @SerialName("at_time") val atTime: String? = null,
    @SerialName("schedule_timezone") val scheduleTimezone: String? = null,
    val model: String,
    val mode: Int? = null,
    @SerialName("channel_type") val channelType: String? = null,
    @SerialName("binding_key") val bindingKey: String? = null,
    val enabled: Boolean = true,
    @SerialName("disable_history_context") val disableHistoryContext: Boolean = false,
    @SerialName("timeout_seconds") val timeoutSeconds: Int = 300,
    @SerialName("delete_after_run") val deleteAfterRun: Boolean = false,
    @SerialName("misfire_grace_seconds") val misfireGraceSeconds: Int = 300,
    @Transient val searchSources: List<SearchSource>? = null,
)
