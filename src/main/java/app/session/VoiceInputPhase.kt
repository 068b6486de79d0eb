package app.session

/**
 * The steps of a voice input session, from idle through listening and recognition.
 */
enum class VoiceInputPhase {
    IDLE,
    REQUESTING_PERMISSION,
    LISTENING,
    STOPPING,
    RECOGNIZING,
    ERROR,
}
