package primaryskill

/**
 * What a voice capture ended in, as the code-native project detail view model reports it to its
 * activity: the text went into the draft, nothing was heard, or recognition or the network failed.
 */
enum class VoiceTranscriptionResult {
    InsertedText,
    NoAudio,
    RecognitionFailed,
    NetworkFailed,
}
