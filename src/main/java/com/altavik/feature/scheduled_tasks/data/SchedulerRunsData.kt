/*
 * Holds one page of scheduler runs, with schedulers keyed by string and paging fields; each field
 * has a default, so missing JSON keys still decode.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SchedulerRunsData(
    val items: List<SchedulerRunItem> = emptyList(),
    val schedulers: Map<String, CreationScheduleTaskItem> = emptyMap(),
    @SerialName("has_more") val hasMore: Boolean = false,
    val offset: Int = 0,
    @SerialName("is_read_num") val isReadNum: Int = 0,
)
