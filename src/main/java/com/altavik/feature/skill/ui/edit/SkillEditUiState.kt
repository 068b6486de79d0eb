package com.altavik.feature.skill.ui.edit

import com.cybetor.core.models.skill.SkillDetail

/** State of the skill edit page: the detail being edited (set once) and whether a save runs. */
data class SkillEditUiState(
    val detail: SkillDetail? = null,
    val isSaving: Boolean = false,
)
