package skill

import com.cybetor.core.models.skill.SkillDetail

/**
 * Selects a skill on the screen; returns whether it was taken.
 */
interface SkillSelectionHost {
    fun isSelected(skill: SkillDetail): Boolean
}
