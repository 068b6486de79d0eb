package primaryskill

import app.session.VoiceInputError

/**
 * What a voice capture ended in, as the code-native project detail view model reports it to its
 * activity: nothing heard, a transcript (sent or only shown), or an error with the text heard so far.
 */
sealed interface VoiceTranscriptionResult {
    data object NoAudio : VoiceTranscriptionResult

    data class Transcript(val text: String, val send: Boolean) : VoiceTranscriptionResult

    data class Failed(val error: VoiceInputError, val text: String) : VoiceTranscriptionResult
}
