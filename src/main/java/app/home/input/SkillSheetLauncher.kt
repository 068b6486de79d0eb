/*
 * Opens the skill picker bottom sheet for a feed entry point and routes the sheet's events back to
 * the caller's callbacks. showFragment maps the entry point to a sheet source, wraps the callbacks
 * in a SelectionHandler and shows the sheet. A selection goes through dispatchSkillSelection,
 * while create-by-chat and discover-more are passed through unchanged.
 */
package app.home.input

import androidx.fragment.app.FragmentManager
import app.navigation2.FragmentShower
import app.navigation2.ProjectDetailFeedItem
import app.navigation2.SkillPickerCallbacks
import com.cybetor.core.models.skill.SkillDetail
import com.altavik.feature.home_input.skill.HomeSkillBottomSheetDialogFragment
import com.altavik.feature.home_input.skill.SkillSource

/**
 * 展示 skill 选择弹窗：将入口 [ProjectDetailFeedItem] 映射为 [SkillSource]，
 * 并把选中的 [SkillDetail] 转发给 [SkillPickerCallbacks]。
 */
class SkillSheetLauncher : FragmentShower {

    companion object {
        /**
         * Sends a selection to exactly one callback: onSelectedWithPrompt when it is set, with a
         * null promptAdd turned into an empty string; otherwise onSelected, which never sees the
         * prompt text.
         */
        private fun dispatchSkillSelection(
            callbacks: SkillPickerCallbacks,
            skill: SkillDetail,
            promptAdd: String?,
        ) {
            val promptCb = callbacks.onSelectedWithPrompt
            if (promptCb != null) {
                promptCb(skill, promptAdd.orEmpty())
            } else {
                callbacks.onSelected(skill)
            }
        }
    }

    override fun showFragment(
        fragmentManager: FragmentManager,
        source: ProjectDetailFeedItem,
        callbacks: SkillPickerCallbacks,
    ) {
        HomeSkillBottomSheetDialogFragment.sheet.show(
            fragmentManager = fragmentManager,
            sheetType = source.toSheetType(),
            selectionHandler = HomeSkillBottomSheetDialogFragment.SelectionHandler(
                onSelected = { skill, promptAdd ->
                    dispatchSkillSelection(callbacks, skill, promptAdd)
                },
                onCreateByChat = callbacks.onCreateByChat,
                onDiscoverMore = callbacks.onDiscoverMore,
            ),
        )
    }

    /**
     * The when has no else branch, so every new ProjectDetailFeedItem value needs its own
     * SkillSource mapping here.
     */
    private fun ProjectDetailFeedItem.toSheetType(): SkillSource = when (this) {
        ProjectDetailFeedItem.MIDDLE_PAGE -> SkillSource.MIDDLE_PAGE
        ProjectDetailFeedItem.CHAT -> SkillSource.CHAT
    }
}
