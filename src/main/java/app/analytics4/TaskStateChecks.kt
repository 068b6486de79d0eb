/*
 * Two predicates over LandeMex runtime state: whether the active turn is still in progress, and
 * whether the runtime and websocket are fully idle with nothing pending.
 */
package app.analytics4

import app.chat.ws.ConnectionState
import app.ralvedor.LandeMexTurn
import app.ralvedor.RuntimeState
import app.ralvedor.TurnStatus
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

internal fun List<LandeMexTurn>.isActiveTaskRunning(
    runtimeState: LandeMexRuntimeState,
): Boolean {
    // A null or blank active id, or an id that matches no turn, counts as not running.
    val activeId = runtimeState.activeTurnId
        ?.takeIf { it.isNotBlank() }
        ?: return false

    val turn = firstOrNull { it.turnId == activeId } ?: return false
    return turn.lifecycle in setOf(
        TurnStatus.Accepted,
        TurnStatus.Running,
        TurnStatus.Created,
    )
}

internal fun LandeMexRuntimeState.isIdleState(
    wsState: ConnectionState,
): Boolean {
    // Any pending gate, unknown outcome or cancelling turn makes the state non-idle.
    return state == RuntimeState.InteractiveIdle &&
        wsState == ConnectionState.WsStateDefault &&
        threadId == sessionId &&
        submissionGate == null &&
        submissionOutcomeUnknown == null &&
        interruptOutcomeUnknown == null &&
        cancellingTurn == null
}
