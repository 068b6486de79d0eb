package com.altavik.feature.home_input.skill

import kotlinx.coroutines.delay

/** Waits 400ms before passing the search query to the view model. */
internal class SearchDelay(
    private val fragment: HomeSkillBottomSheetDialogFragment,
    private val query: String,
) {
    suspend fun runSuspend() {
        // Cancelling the calling coroutine during this delay means search is never called.
        delay(400)
        fragment.viewModel.search(query)
    }
}
