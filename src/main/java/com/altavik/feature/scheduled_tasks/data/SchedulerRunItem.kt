/*
 * Holds one scheduler run as a kotlinx serializable record, mapping snake_case JSON keys such as
 * job_id to Kotlin properties. Every field has a default, so a missing key decodes to an empty
 * string, false, zero, null or an empty artifact list.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Some fields, such as sessionId and finishedAt, default to null, while error and status default
 * to empty strings, so an absent error reads as empty rather than null.
 */
@Serializable
data class SchedulerRunItem(
    val id: String = "",
    @SerialName("job_id") val jobId: String = "",
    @SerialName("session_id") val sessionId: String? = null,
    val backend: String = "",
    val status: String = "",
    @SerialName("trigger_reason") val triggerReason: String = "",
    @SerialName("response_id") val responseId: String? = null,
    @SerialName("result_summary") val resultSummary: String? = null,
    val error: String = "",
    @SerialName("is_read") val isRead: Boolean = false,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("finished_at") val finishedAt: String? = null,
    @SerialName("duration_ms") val durationMs: Int = 0,
    val artifacts: List<SchedulerRunArtifact> = emptyList(),
)
