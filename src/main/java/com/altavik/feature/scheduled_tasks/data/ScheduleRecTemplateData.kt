/*
 * Deserializes recommended templates grouped by key and flattens them into one ordered,
 * deduplicated list.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScheduleRecTemplateData(
    @SerialName("rec_template") val recTemplate: Map<String, List<ScheduleRecTemplateItem>> = emptyMap()
) {
    /**
     * Sorts by position then id, so distinctBy keeps the lowest-position copy of each templateId;
     * an empty map yields an empty list.
     */
    fun getDistinctItems(): List<ScheduleRecTemplateItem> {
        return recTemplate.values
            .flatten()
            .sortedWith(
                compareBy<ScheduleRecTemplateItem>(
                    ScheduleRecTemplateItem::templatePosition,
                    ScheduleRecTemplateItem::templateId
                )
            )
            .distinctBy { it.templateId }
    }
}
