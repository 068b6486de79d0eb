/*
 * Holds one decoded page of skills, mapping the JSON keys has_more and tag_stats.
 */
package com.altavik.feature.skill.data.model

import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillTagStat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode as empty values.
 */
@Serializable
data class SkillListResponse(
    val list: List<SkillDetail> = emptyList(),
    @SerialName("has_more")
    val hasMore: Boolean = false,
    @SerialName("tag_stats")
    val tagStats: List<SkillTagStat> = emptyList(),
)
