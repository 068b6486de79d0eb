package minormode

/**
 * What a successful minor-mode request did; the screen shows a toast for it.
 */
enum class MinorModeKind {
    Enabled,
    Disabled,
    GuardianUnbound,
    PasswordReset,
}
