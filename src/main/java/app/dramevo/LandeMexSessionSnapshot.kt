/*
 * Read-only view of one LandeMex session: runtime observations arrive as a SharedFlow, while
 * running, finished, error and connection states are StateFlows holding a current value.
 */
package app.dramevo

import app.chat.ws.ConnectionState
import app.network.LandeMexRuntimeObservation
import app.ralvedor.LandeMexRuntimeError
import app.ralvedor.RuntimeState
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface LandeMexSessionSnapshot {
    val sessionId: String
    /**
     * Unlike the StateFlows below, this holds no current value, so a late collector gets only what
     * the flow replays.
     */
    val events: SharedFlow<LandeMexRuntimeObservation>
    val runningState: StateFlow<RuntimeState>
    val finishedState: StateFlow<Boolean>
    val errorState: StateFlow<LandeMexRuntimeError?>
    val connectionState: StateFlow<ConnectionState>
}
