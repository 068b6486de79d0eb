/*
 * Picks the question and request that a turn should target, and returns null whenever the socket
 * or stream is not in a usable state. The stream's Generating state comes first; only when its
 * questionId is blank does the most recent loading turn take its place.
 */
package app.projectdetail2

import app.chat.ws.ConnectionState
import app.chat3.ChatTurn
import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState
import app.chat3.TaskState

object ProjectDetailInjectResolver {
    fun resolveInjectTarget(
        wsState: ConnectionState,
        runtimeState: ChatV2RuntimeState,
        turns: List<ChatTurn>,
    ): ProjectDetailInjectTarget? {
        if (wsState != ConnectionState.WsStateDefault) return null
        // Reconnecting, waiting, failing and releasing stream states all return null before any
        // turn is examined.
        if (
            runtimeState.sessionState is StreamState.ReconnectPending ||
            runtimeState.sessionState is StreamState.Recovering ||
            runtimeState.sessionState is StreamState.WaitingNetwork ||
            runtimeState.sessionState is StreamState.RetryBackoff ||
            runtimeState.sessionState is StreamState.Fatal ||
            runtimeState.sessionState == StreamState.Releasing ||
            runtimeState.sessionState == StreamState.Released
        ) {
            return null
        }

        toInjectTarget(runtimeState.sessionState)?.let { return it }
        // Only a Generating state with a blank questionId gets past this point; e.g. such a state
        // with loading turns q1 then q2 gives q2, paired with q2's own requestId.
        if (runtimeState.sessionState !is StreamState.Generating) return null

        // Fall back to the most recent turn that is still loading
        val fallbackTurn = turns.lastOrNull { turn ->
            turn.lifecycleState == TaskState.Loading && turn.questionId.isNotBlank()
        } ?: return null

        return ProjectDetailInjectTarget(
            questionId = fallbackTurn.questionId,
            requestId = fallbackTurn.requestId,
        )
    }

    private fun toInjectTarget(state: StreamState): ProjectDetailInjectTarget? {
        val generating = state as? StreamState.Generating ?: return null
        val questionId = generating.questionId
        val requestId = generating.requestId
        return if (questionId.isBlank()) null else ProjectDetailInjectTarget(questionId, requestId)
    }
}
