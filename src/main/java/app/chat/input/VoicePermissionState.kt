package app.chat.input

/** The voice permission state values its callers name. */
enum class VoicePermissionState {
    UNKNOWN,
    PERMANENTLY_DENIED,
    DENIED,
    GRANTED,
    SETTINGS_REQUIRED,
}
