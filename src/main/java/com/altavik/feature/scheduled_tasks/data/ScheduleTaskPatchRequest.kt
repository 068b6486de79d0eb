/*
 * Holds the body of a partial update to a scheduled task, encoded and decoded with
 * kotlinx.serialization; every field has a default, so callers set only the values they change.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Most properties map to snake_case JSON keys through SerialName, but clearBindingKey has none and
 * keeps its Kotlin name as its key; searchSources is Transient, so it is never encoded and takes
 * its Default value on decode.
 */
@Serializable
data class ScheduleTaskPatchRequest(
    @SerialName("session_id")
    val sessionId: String? = null,
    val name: String? = null,
    val prompt: String? = null,
    @SerialName("schedule_kind")
    val scheduleKind: String? = null,
    @SerialName("cron_expr")
    val cronExpr: String? = null,
    @SerialName("every_seconds")
    val everySeconds: Int? = null,
    @SerialName("at_time")
    val atTime: String? = null,
    @SerialName("schedule_timezone")
    val scheduleTimezone: String? = null,
    val model: String? = null,
    val mode: Int? = null,
    @SerialName("channel_type")
    val channelType: String? = null,
    @SerialName("binding_key")
    val bindingKey: String? = null,
    val clearBindingKey: Boolean = false,
    val enabled: Boolean? = null,
    @SerialName("disable_history_context")
    val disableHistoryContext: Boolean? = null,
    @SerialName("timeout_seconds")
    val timeoutSeconds: Int? = null,
    @SerialName("delete_after_run")
    val deleteAfterRun: Boolean? = null,
    @SerialName("misfire_grace_seconds")
    val misfireGraceSeconds: Int? = null,
    @Transient
    val searchSources: SearchSourceChoice = SearchSourceChoice.Default,
)
