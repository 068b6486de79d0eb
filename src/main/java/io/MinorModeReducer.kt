/*
 * Pure functions that build the next MinorModeUiState from a server status or from the current
 * state, always returning a copy. Step changes may push the step being left onto backStack, and
 * moveToBindCode and confirmPin clear both error fields.
 */
package io

import app.remote.MinorModeStatus

object MinorModeReducer {

    fun overviewFor(status: MinorModeStatus): MinorModeUiState =
        MinorModeUiState(
            step = if (status.isEnabled) MinorModeStep.EnabledOverview else MinorModeStep.DisabledOverview,
            serverStatus = status,
        )

    fun initialStateFor(status: MinorModeStatus): MinorModeUiState {
        val base = overviewFor(status)
        // An unbound guardian overrides the overview step, so enabled=true with bound=false starts
        // on BindPhone.
        return if (!status.isGuardianBound) base.copy(step = MinorModeStep.BindPhone) else base
    }

    /**
     * Calling again while already on BindCode does not push a duplicate BindCode onto backStack.
     */
    fun moveToBindCode(state: MinorModeUiState): MinorModeUiState =
        state.copy(
            step = MinorModeStep.BindCode,
            backStack = if (state.step == MinorModeStep.BindCode) state.backStack else state.backStack + state.step,
            uiError = null, errorMessage = null,
        )

    fun confirmPin(state: MinorModeUiState, pin: String): MinorModeUiState =
        state.copy(
            step = MinorModeStep.ConfirmPin,
            pin = pin,
            backStack = if (state.step == MinorModeStep.CreatePin) state.backStack + state.step else state.backStack,
            uiError = null, errorMessage = null,
        )

    fun pinMismatch(state: MinorModeUiState, confirmPin: String): MinorModeUiState =
        state.copy(confirmPin = confirmPin, uiError = MinorModeError.PinMismatch, errorMessage = null)
}
