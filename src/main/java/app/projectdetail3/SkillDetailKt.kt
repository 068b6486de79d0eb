/*
 * A skill counts as added only when skillId is non-blank and isAdded is true.
 */
package app.projectdetail3

import com.cybetor.core.models.skill.SkillDetail

internal fun SkillDetail.isAddedSkill(): Boolean =
    skillId.isNotBlank() && isAdded
