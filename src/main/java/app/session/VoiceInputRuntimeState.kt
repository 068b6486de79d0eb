/*
 * Combines voice input phase, permission state and an optional error, starting as IDLE.
 */
package app.session

data class VoiceInputRuntimeState(
    val phase: VoiceInputPhase = VoiceInputPhase.IDLE,
    val permissionState: PermissionState = PermissionState.UNKNOWN,
    val error: VoiceInputError? = null,
)
