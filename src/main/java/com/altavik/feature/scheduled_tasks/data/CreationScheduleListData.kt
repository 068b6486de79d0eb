/*
 * Deserializes one page of scheduled task items with paging counts.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreationScheduleListData(
    val items: List<CreationScheduleTaskItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    @SerialName("page_size") val pageSize: Int = 20
) {
    /**
     * Page 2, size 20, total 45: 40 < 45, so true.
     */
    fun hasMore(): Boolean = page * pageSize < total
}
