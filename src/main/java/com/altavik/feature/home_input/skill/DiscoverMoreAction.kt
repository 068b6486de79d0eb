package com.altavik.feature.home_input.skill

/** Triggers the "Discover More" flow. */
internal class DiscoverMoreAction(
    private val fragment: HomeSkillBottomSheetDialogFragment,
) {
    /**
     * Only delegates; this wrapper holds no state of its own.
     */
    operator fun invoke() = fragment.discoverMore()
}
