package com.altavik.feature.skill.ui.official

import app.home.input2.HomeInputOpenRequest
import com.cybetor.core.models.skill.SkillDetail

/** One-off effects of the official skill detail screen. */
sealed class SkillDetailEvent {
    /** A toast from a string resource. */
    data class ShowMessage(val messageRes: Int) : SkillDetailEvent()

    /** A toast with the server's message. */
    data class ShowError(val message: CharSequence?) : SkillDetailEvent()

    /** Opens the home input with this request. */
    data class OpenChat(val request: HomeInputOpenRequest) : SkillDetailEvent()

    /** Closes the detail, handing [detail] back to the caller. */
    data class NavigateCreate(val detail: SkillDetail) : SkillDetailEvent()
}
