package primaryskill

/** How a voice input ended: its text went into the input, or no audio, recognition or network failed. */
enum class VoiceTranscriptionResult {
    InsertedText,
    NoAudio,
    RecognitionFailed,
    NetworkFailed,
}
