/*
 * Holds a result action, None by default, and an optional updated skill.
 */
package app.skill2

import com.cybetor.core.models.skill.SkillDetail

data class SkillMyDetailResult(
    val action: SkillResultType = SkillResultType.None,
    val updatedSkill: SkillDetail? = null
)
