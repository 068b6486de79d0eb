package domain

/**
 * What releasing a hold-to-talk does with the speech: send it, put its text in the input (asked for
 * or by itself), or drop it.
 */
enum class VoiceReleaseMode {
    SEND,
    TRANSCRIBE,
    AUTO_TRANSCRIBE,
    CANCEL,
}
