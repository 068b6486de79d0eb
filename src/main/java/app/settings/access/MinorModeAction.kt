package app.settings.access

/**
 * The flow an SMS code is asked for in minor mode; [scene] tells the server which one
 * (MinorModeSmsCodeRequest.scene). Only GuardianBind sends the guardian's phone number.
 */
enum class MinorModeAction(val scene: String) {
    GuardianBind("minor_mode_guardian_bind"),
    GuardianUnbind("minor_mode_guardian_unbind"),
    PasswordReset("minor_mode_password_reset"),
}
