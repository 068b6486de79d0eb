/*
 * Bundles a loaded skill list with its paging flag, cache origin and tag statistics.
 */
package com.cybetor.core.models.skill

data class SkillListSnapshot(
    val items: List<SkillDetail>,
    val hasMore: Boolean,
    val fromCache: Boolean,
    val tagStats: List<SkillTagStat> = emptyList()
)
