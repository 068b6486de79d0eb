/*
 * Binds a HomeInputViewModel as a one-argument function value. Calling it with a HomeInputUiState
 * returns the view model's updateSavedDraft result.
 */
package com.altavik.feature.home_input

import app.home.input.HomeInputUiState
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to HomeInputViewModel.updateSavedDraft.
class UpdateSavedDraftRef(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    HomeInputViewModel::class.java,
    "updateSavedDraft",
    "updateSavedDraft(Lcom/altavik/feature/home_input/HomeInputUiState;)Lcom/altavik/feature/home_input/HomeInputUiState;",
    0,
), (HomeInputUiState) -> Any? {
    fun updateDraft(state: HomeInputUiState): HomeInputUiState {
        // The receiver must be a HomeInputViewModel or the cast throws.
        return (receiver as HomeInputViewModel).updateSavedDraft(state)
    }

    /**
     * Delegates to updateDraft, so both entry points give the same state.
     */
    override fun invoke(p1: HomeInputUiState): HomeInputUiState {
        return updateDraft(p1)
    }
}
