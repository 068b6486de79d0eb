/*
 * Five voice permission values, from UNKNOWN to SETTINGS_REQUIRED; no behaviour.
 */
package app.chat.input

enum class VoicePermissionState {
    UNKNOWN,
    PERMANENTLY_DENIED,
    DENIED,
    GRANTED,
    SETTINGS_REQUIRED,
}
