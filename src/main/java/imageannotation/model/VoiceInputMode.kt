package imageannotation.model

/** Where the voice input of the image annotation editor stands. */
enum class VoiceInputMode {
    IDLE,
    RECORDING,
    TRANSCRIBING,
}
