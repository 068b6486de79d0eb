/*
 * Holds one scheduled task record as an immutable data class that kotlinx.serialization converts
 * to and from JSON. Most properties map to snake_case keys through @SerialName, while backend,
 * name, prompt, model, mode and enabled use their property names as keys. Every property has a
 * default, so a JSON object that lacks any key still decodes.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take their defaults: empty strings, zero counts, null for nullable fields, enabled
 * true, and 300 for both timeoutSeconds and misfireGraceSeconds. A missing max_runs therefore
 * decodes as null, while a missing run_count decodes as 0.
 */
@Serializable
data class CreationScheduleTaskItem(
    @SerialName("id") val id: String = "",
    @SerialName("session_id") val sessionId: String? = null,
    val backend: String = "",
    @SerialName("uniq_key") val uniqKey: String? = null,
    val name: String = "",
    val prompt: String = "",
    @SerialName("chat_config") val chatConfig: String? = null,
    @SerialName("schedule_kind") val scheduleKind: String = "",
    @SerialName("schedule_display") val scheduleDisplay: String = "",
    @SerialName("cron_expr") val cronExpr: String = "",
    @SerialName("every_seconds") val everySeconds: Int = 0,
    @SerialName("at_time") val atTime: String? = null,
    @SerialName("schedule_timezone") val scheduleTimezone: String? = null,
    val model: String = "",
    val mode: Int = 0,
    @SerialName("binding_key") val bindingKey: String = "",
    @SerialName("delivery_channel_display") val deliveryChannelDisplay: String = "",
    @SerialName("channel_type") val channelType: String = "",
    val enabled: Boolean = true,
    @SerialName("disable_history_context") val disableHistoryContext: Boolean = false,
    @SerialName("search_sources") val searchSources: List<String>? = null,
    @SerialName("search_scope") val searchScope: String? = null,
    @SerialName("timeout_seconds") val timeoutSeconds: Int = 300,
    @SerialName("delete_after_run") val deleteAfterRun: Boolean = false,
    @SerialName("overlap_policy") val overlapPolicy: String = "",
    @SerialName("misfire_policy") val misfirePolicy: String = "",
    @SerialName("misfire_grace_seconds") val misfireGraceSeconds: Int = 300,
    @SerialName("max_runs") val maxRuns: Int? = null,
    @SerialName("next_fire_at") val nextFireAt: String? = null,
    @SerialName("last_run_at") val lastRunAt: String? = null,
    @SerialName("run_count") val runCount: Int = 0,
    @SerialName("consecutive_failures") val consecutiveFailures: Int = 0
)
