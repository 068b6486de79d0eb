/*
 * Lists the chat stream's lifecycle states, from creation and initial history loading through
 * sending, generating and recovery, to release or a fatal stop. Data-carrying states hold only the
 * ids, attempt counts or messages needed for that phase.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

sealed interface StreamState {
    data object Created : StreamState

    data object LoadingInitialHistory : StreamState

    data object InteractiveIdle : StreamState

    /**
     * Both sending states carry a question id and a nullable request id; the initial send has its
     * own case.
     */
    data class SendingMessage(
        val questionId: String,
        val requestId: String?,
    ) : StreamState

    data class SendingInitialMessage(
        val questionId: String,
        val requestId: String?,
    ) : StreamState

    data class Generating(
        val questionId: String,
        val requestId: String?,
    ) : StreamState

    /**
     * Unlike the nullable checkpoint on history batches, this state always holds one.
     */
    data class ReconnectPending(
        val checkpoint: ChatV2ReconnectCheckpoint,
    ) : StreamState

    data class Recovering(
        val reason: String?,
        val activeQuestionId: String?,
    ) : StreamState

    /**
     * Network-wait and backoff states both carry an attempt number and a nullable active question
     * id; backoff adds a message.
     */
    data class WaitingNetwork(
        val attempt: Int,
        val activeQuestionId: String?,
    ) : StreamState

    data class RetryBackoff(
        val attempt: Int,
        val activeQuestionId: String?,
        val message: String?,
    ) : StreamState

    data object ConnectingWs : StreamState

    data object Releasing : StreamState

    data object Released : StreamState

    data class Fatal(
        val message: String?,
    ) : StreamState
}
