/*
 * Loads skill detail for the input from the repository, and returns null without a lookup when no
 * repository is given.
 */
package com.altavik.feature.project_detail.common.myworks

import com.cybetor.core.models.skill.SkillDetail
import app.skill2.SkillRepository

internal suspend fun ProjectDetailMyWorksBottomSheetFragment.runWith(input: String, repository: SkillRepository?): SkillDetail? {
    val skillRepo = repository ?: return null
    return skillRepo.loadSkillDetail(input)
}
