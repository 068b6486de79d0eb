package com.altavik.feature.home_input.skill

import androidx.annotation.StringRes

/** One-shot events of the skill picker view model. */
sealed interface SkillPickerEvent {
    /** A toast with a string resource. */
    data class ShowMessage(@StringRes val messageRes: Int) : SkillPickerEvent

    /** The skill was added for the user and is to be used in the input. */
    data class SkillSelected(val skillId: String) : SkillPickerEvent
}
