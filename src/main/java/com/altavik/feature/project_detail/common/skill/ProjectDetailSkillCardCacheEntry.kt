/*
 * Holds an optional skill detail as a serializable cache record that defaults to null.
 */
package com.altavik.feature.project_detail.common.skill

import com.cybetor.core.models.skill.SkillDetail
import kotlinx.serialization.Serializable

@Serializable
data class ProjectDetailSkillCardCacheEntry(
    val skillDetail: SkillDetail? = null,
) {
    companion object
}
