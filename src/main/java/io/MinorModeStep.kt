package io

/**
 * Screen of the minor-mode (guardian) flow that MinorModeUiState is on: overviews, binding a
 * guardian phone and its code, PIN creation, confirmation and reset, disabling and unbinding.
 */
enum class MinorModeStep {
    Loading,
    Error,
    DisabledOverview,
    EnabledOverview,
    BindPhone,
    BindCode,
    GuardianVerify,
    UnbindCode,
    CreatePin,
    ConfirmPin,
    ResetPin,
    ResetPinConfirm,
    DisablePin,
}
