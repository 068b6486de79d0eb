package app.session

/**
 * The microphone permission as the voice input sees it; UNKNOWN until it has been checked.
 */
enum class PermissionState {
    UNKNOWN,
    GRANTED,
    DENIED,
    PERMANENTLY_DENIED,
    SETTINGS_REQUIRED,
}
