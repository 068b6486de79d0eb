/*
 * Holds a scheduled job's detail payload, decoded from JSON: the job plus its recent runs, both
 * defaulting when absent.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SchedulerJobDetailData(
    val job: CreationScheduleTaskItem = CreationScheduleTaskItem(),
    @SerialName("recent_runs") val recentRuns: List<SchedulerRunItem> = emptyList(),
)
