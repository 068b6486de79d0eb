package com.altavik.feature.skill.ui.file

import androidx.annotation.StringRes
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.SaveMaterialParams

/** One-off events from the skill file list view model to its screen. */
sealed class SkillFileListEvent {
    data class ShowMessage(@StringRes val messageId: Int) : SkillFileListEvent()
    /** Open a materialized skill file in the previewer. */
    data class OpenResource(val resource: ResourceInfo) : SkillFileListEvent()
    /** Offer a skill file for saving to the knowledge base. */
    data class OpenPreview(val params: SaveMaterialParams) : SkillFileListEvent()
}
