package voice

/** Where a voice recording stands, and why it got there. */
data class VoiceRecordingState(
    val phase: VoiceRecordingPhase,
    val reason: VoiceRecordingReason,
)

enum class VoiceRecordingPhase {
    IDLE,
    RECORDING,
    REQUESTING_PERMISSION,
}

enum class VoiceRecordingReason {
    UNKNOWN,
}
