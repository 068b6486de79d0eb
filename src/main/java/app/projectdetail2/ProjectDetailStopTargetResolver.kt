/*
 * Picks the question and request ids to stop from connection state, stream session state and chat
 * turns, or returns null. The socket must be in its default state and the session must not be
 * reconnecting, recovering, waiting or backing off. Ids from an active session state then win over
 * ids from the last turn.
 */
package app.projectdetail2

import app.chat.ws.ConnectionState
import app.chat3.ChatTurn
import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState

object ProjectDetailStopTargetResolver {

    fun resolveStopTarget(
        wsState: ConnectionState,
        runtimeState: ChatV2RuntimeState,
        turns: List<ChatTurn>
    ): ProjectDetailStopTarget? {
        if (wsState !is ConnectionState.WsStateDefault) return null

        val sessionState = runtimeState.sessionState
        when (sessionState) {
            is StreamState.ReconnectPending,
            is StreamState.Recovering,
            is StreamState.WaitingNetwork,
            is StreamState.RetryBackoff -> return null

            else -> Unit
        }

        extractTarget(sessionState)?.let { return it }

        // Only the final turn is considered, so an earlier turn that is still loading is ignored.
        // Blank ids on that turn also give null.
        val lastLoadingTurn = turns.lastOrNull()?.takeIf(ChatTurn::isLoading) ?: return null
        val questionId = lastLoadingTurn.questionId.takeIf { it.isNotBlank() } ?: return null
        val requestId = lastLoadingTurn.requestId.takeIf { it.isNotBlank() } ?: return null

        return ProjectDetailStopTarget(questionId = questionId, requestId = requestId)
    }

    private fun extractTarget(sessionState: StreamState): ProjectDetailStopTarget? {
        // A matching state with a blank question id or a null or blank request id yields null
        // here, so the caller falls back to the last turn instead of stopping.
        val (questionId, requestId) = when (sessionState) {
            is StreamState.Generating -> sessionState.questionId to sessionState.requestId
            is StreamState.SendingInitialMessage -> sessionState.questionId to sessionState.requestId
            is StreamState.SendingMessage -> sessionState.questionId to sessionState.requestId
            else -> return null
        }
        if (questionId.isBlank() || requestId.isNullOrBlank()) return null
        return ProjectDetailStopTarget(questionId = questionId, requestId = requestId)
    }
}
