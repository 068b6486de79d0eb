package app.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * updateActive, start and stop suspend, while release does not.
 */
interface Session {
   val settings: Flow<VoiceInputTranscript>

   val state: StateFlow<VoiceInputRuntimeState>

   suspend fun updateActive(active: Boolean)

   suspend fun start()

   suspend fun stop()

   fun release()
}
