/*
 * Immutable screen state for the minor-mode flow, holding the current step, form inputs, errors
 * and a backStack of earlier steps; derived flags read from serverStatus.
 */
package io

import app.remote.MinorModeStatus

data class MinorModeUiState(
    val step: MinorModeStep = MinorModeStep.Loading,
    val serverStatus: MinorModeStatus? = null,
    val phone: String = "",
    val code: String = "",
    val pin: String = "",
    val confirmPin: String = "",
    val countdownSeconds: Int = 0,
    val protocolChecked: Boolean = false,
    val submitting: Boolean = false,
    val uiError: MinorModeError? = null,
    val errorMessage: String? = null,
    val backStack: List<MinorModeStep> = emptyList(),
) {
    val isServerBound: Boolean get() = serverStatus?.isGuardianBound == true
    val isServerEnabledAndBound: Boolean get() = serverStatus?.isEnabled == true && serverStatus.isGuardianBound
    /**
     * True only once a status has loaded and is not both enabled and bound; a null status gives
     * false.
     */
    val isServerUnavailable: Boolean get() = serverStatus != null && !isServerEnabledAndBound
    val isBound: Boolean get() = isServerBound
    val canResend: Boolean get() = isServerEnabledAndBound && !submitting && countdownSeconds == 0
}
