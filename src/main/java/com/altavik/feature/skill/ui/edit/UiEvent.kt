package com.altavik.feature.skill.ui.edit

import com.cybetor.core.models.skill.SkillDetail

/** One-off events of the skill edit page. */
sealed interface UiEvent {
    data object Dismiss : UiEvent
    data class ShowMessage(val message: String) : UiEvent
    data class ShowResMessage(val messageRes: Int) : UiEvent
    data class SaveSuccess(val detail: SkillDetail) : UiEvent
}
