/*
 * What to do after a skill detail result: select a skill, refresh by origin ID, or flag a missing
 * origin.
 */
package project.skill

import com.cybetor.core.models.skill.SkillDetail

data class ProjectDetailSkillDetailResultDecision(
    val skillToSelect: SkillDetail? = null,
    val refreshOriginFileId: String? = null,
    val missingRefreshOrigin: Boolean = false,
)
