package voice

import app.session.VoiceInputRuntimeState
import app.session.VoiceInputTranscript
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The voice input runtime as the home input sees it: its current state and the transcripts it
 * produces (partial ones, then a final one per hold).
 */
interface VoiceInputRuntimeSession {
    val state: StateFlow<VoiceInputRuntimeState>
    val resultFlow: Flow<VoiceInputTranscript>
}
