/*
 * Hands each one-shot view model event to the fragment's handler in arrival order.
 */
package com.altavik.feature.home_input.skill

/** Collects one-shot events and handles them. */
internal class EventCollector(
    private val fragment: HomeSkillBottomSheetDialogFragment,
) {
    /**
     * Suspends while the flow is collected; cancel the calling coroutine to stop handling.
     */
    suspend fun runSuspend() {
        fragment.viewModel.events.collect { event ->
            fragment.handleEvent(event)
        }
    }
}
