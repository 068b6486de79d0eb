package com.altavik.feature.home_input.skill

/** Triggers the "Create by Chat" flow. */
internal class CreateByChatAction(
    private val fragment: HomeSkillBottomSheetDialogFragment,
) {
    /**
     * Only delegates; this wrapper holds no state of its own.
     */
    operator fun invoke() = fragment.createByChat()
}
