package com.altavik.feature.project_detail.common.myworks

import app.skill2.SkillFileListOpenRequest
import com.cybetor.core.models.skill.SkillDetail

/**
 * What [ProjectDetailLoader] found for a skill row: an added skill's detail, the file list to open
 * instead, no skill, or a lookup that failed.
 */
internal sealed interface LoadResult {
    data class Skill(val value: SkillDetail) : LoadResult

    data class Launch(val value: SkillFileListOpenRequest) : LoadResult

    data object NotFound : LoadResult

    data object Unavailable : LoadResult
}
