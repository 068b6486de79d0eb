/*
 * Bundles the skill picker's callbacks: only onSelected is required, onSelectedWithPrompt defaults
 * to null and the rest to no-ops.
 */
package app.navigation2

import com.cybetor.core.models.skill.SkillDetail

data class SkillPickerCallbacks(
    val onSelected: (SkillDetail) -> Unit,
    val onSelectedWithPrompt: ((SkillDetail, String) -> Unit)? = null,
    val onCreateByChat: (SkillDetail, String) -> Unit = { skill, basePrompt -> },
    val onDiscoverMore: () -> Unit = { }
)
