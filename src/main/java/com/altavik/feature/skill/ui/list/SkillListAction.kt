/*
 * Defines a closed set of actions the skill list UI can emit. Each case carries only the data its
 * handler needs, so a consumer can branch over them exhaustively with a when expression.
 */
package com.altavik.feature.skill.ui.list

import androidx.annotation.StringRes
import com.cybetor.core.models.skill.SkillDetail
import app.home.input2.HomeInputOpenRequest

sealed class SkillListAction {
    data class ShowToast(val message: CharSequence) : SkillListAction()
    data class ShowToastRes(@StringRes val resId: Int) : SkillListAction()
    /**
     * The index is the skill's position in the list when the delete was requested, passed along
     * with the skill itself.
     */
    data class ConfirmDelete(val skill: SkillDetail, val index: Int) : SkillListAction()
    data class NavigateToDetail(val route: String, val skill: SkillDetail) : SkillListAction()
    data object NavigateToUpload : SkillListAction()
    data object NavigateToMarketplace : SkillListAction()
    data class OpenHomeInput(val request: HomeInputOpenRequest) : SkillListAction()
    /**
     * Carries the download target as separate strings rather than a SkillDetail, so the handler
     * needs no model lookup.
     */
    data class StartDownload(
        val skillId: String,
        val skillFileUrl: String,
        val fileName: String,
        val fileType: String,
    ) : SkillListAction()
}
