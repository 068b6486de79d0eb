package com.altavik.feature.skill.ui.upload

import androidx.annotation.StringRes

/** One-off events from the skill upload view model to its screen. */
sealed class UploadSkillEvent {
    /** Open the system file picker. */
    data object PickFile : UploadSkillEvent()
    data class ShowMessage(@StringRes val messageRes: Int) : UploadSkillEvent()
    data class ShowError(val message: String) : UploadSkillEvent()
    /** A skill with this key exists; the screen asks whether to replace it. */
    data class ShowKeyExists(val skillKey: String) : UploadSkillEvent()
    /** The upload succeeded; the screen closes with the list marked as changed. */
    data object Close : UploadSkillEvent()
}
